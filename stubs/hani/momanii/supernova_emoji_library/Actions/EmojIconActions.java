// Stand-in for the SuperNova emoji library (hani.momanii.supernova_emoji_library), which is not served.
// Opens and closes a small panel of emoji in the screen's root view; tapping one types it into
// the edit text at the cursor.
package hani.momanii.supernova_emoji_library.Actions;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;

public class EmojIconActions {

    private static final int[] emoji = { 0x1F600, 0x1F602, 0x1F60D, 0x1F609, 0x1F622, 0x1F44D, 0x1F64F, 0x2764 };

    private final Context context;
    private final ViewGroup rootView;
    private final EmojiconEditText editText;
    private final ImageView emojiButton;
    private LinearLayout panel;

    public EmojIconActions(Context context, View rootView, EmojiconEditText editText, ImageView emojiButton) {
        this.context = context;
        this.rootView = (ViewGroup) rootView;
        this.editText = editText;
        this.emojiButton = emojiButton;
    }

    /** The panel always shows the system's emoji, so there is nothing to switch. */
    public void setUseSystemEmoji(boolean useSystemEmoji) {
    }

    public void ShowEmojIcon() {
        if (isShowing()) {
            return;
        }
        if (panel == null) {
            panel = new LinearLayout(context);
            panel.setOrientation(LinearLayout.HORIZONTAL);
            panel.setBackgroundColor(0xFFEEEEEE);
            for (int codePoint : emoji) {
                final TextView key = new TextView(context);
                key.setText(new String(Character.toChars(codePoint)));
                key.setTextSize(24);
                key.setGravity(Gravity.CENTER);
                key.setPadding(0, 12, 0, 12);
                key.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int start = Math.max(editText.getSelectionStart(), 0);
                        int end = Math.max(editText.getSelectionEnd(), 0);
                        editText.getText().replace(Math.min(start, end), Math.max(start, end), key.getText());
                    }
                });
                // The keys share the panel's width equally, so all of them fit on a narrow screen.
                panel.addView(key, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            }
        }
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View row = emojiButton;
        while (row.getParent() instanceof View && row.getParent() != rootView) {
            row = (View) row.getParent();
        }
        if (rootView instanceof RelativeLayout && row.getParent() == rootView) {
            // Shown just above the row that holds the emoji button, so the input stays in reach.
            if (row.getId() == View.NO_ID) {
                row.setId(View.generateViewId());
            }
            RelativeLayout.LayoutParams above = new RelativeLayout.LayoutParams(params);
            above.addRule(RelativeLayout.ABOVE, row.getId());
            params = above;
        }
        rootView.addView(panel, params);
    }

    public void closeEmojIcon() {
        if (isShowing()) {
            rootView.removeView(panel);
        }
    }

    public boolean isShowing() {
        return panel != null && panel.getParent() != null;
    }
}
