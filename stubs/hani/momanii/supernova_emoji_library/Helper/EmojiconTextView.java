// Stand-in for the SuperNova emoji library (hani.momanii.supernova_emoji_library), which is not served.
// A TextView for text with emoji; emoji are shown as the system's own glyphs.
package hani.momanii.supernova_emoji_library.Helper;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class EmojiconTextView extends TextView {

    public EmojiconTextView(Context context) {
        super(context);
    }

    public EmojiconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiconTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** System emoji glyphs take the text size, so a separate emoji size changes nothing here. */
    public void setEmojiconSize(int pixels) {
    }
}
