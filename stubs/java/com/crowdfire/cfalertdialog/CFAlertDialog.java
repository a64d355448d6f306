package com.crowdfire.cfalertdialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the CFAlertDialog library, which no registry serves: its Builder hands on to the
 * platform's AlertDialog. A POSITIVE action becomes the positive button, any other the negative
 * one; a BOTTOM_SHEET dialog sits at the bottom of the screen.
 */
public class CFAlertDialog {

    public enum CFAlertStyle { ALERT, BOTTOM_SHEET }

    public enum CFAlertActionStyle { DEFAULT, POSITIVE }

    public enum CFAlertActionAlignment { JUSTIFIED }

    public static class Builder {
        private final AlertDialog.Builder builder;
        private CFAlertStyle style = CFAlertStyle.ALERT;
        private Integer textColor;
        private Integer textGravity;

        public Builder(Context context) {
            builder = new AlertDialog.Builder(context);
        }

        public Builder setDialogStyle(CFAlertStyle style) {
            this.style = style;
            return this;
        }

        public Builder setHeaderView(int layoutId) {
            builder.setView(layoutId);
            return this;
        }

        public Builder setTitle(int title) {
            builder.setTitle(title);
            return this;
        }

        public Builder setTitle(String title) {
            builder.setTitle(title);
            return this;
        }

        public Builder setMessage(int message) {
            builder.setMessage(message);
            return this;
        }

        public Builder setMessage(String message) {
            builder.setMessage(message);
            return this;
        }

        public Builder setTextColor(int color) {
            textColor = color;
            return this;
        }

        public Builder setTextGravity(int gravity) {
            textGravity = gravity;
            return this;
        }

        /**
         * The text and background colours (-1: the default ones) and the alignment are left to
         * the platform.
         */
        public Builder addButton(String text, int textColor, int backgroundColor, CFAlertActionStyle actionStyle,
                                 CFAlertActionAlignment alignment, DialogInterface.OnClickListener listener) {
            // A platform dialog holds one negative button, so a second non-positive button
            // replaces the first here, whereas the library keeps every added button.
            if (actionStyle == CFAlertActionStyle.POSITIVE) {
                builder.setPositiveButton(text, listener);
            } else {
                builder.setNegativeButton(text, listener);
            }
            return this;
        }

        public AlertDialog show() {
            AlertDialog dialog = builder.show();
            if (style == CFAlertStyle.BOTTOM_SHEET) {
                dialog.getWindow().setGravity(Gravity.BOTTOM);
            }
            TextView message = dialog.findViewById(android.R.id.message);
            if (textColor != null) {
                message.setTextColor(textColor);
            }
            if (textGravity != null) {
                message.setGravity(textGravity);
            }
            return dialog;
        }
    }
}
