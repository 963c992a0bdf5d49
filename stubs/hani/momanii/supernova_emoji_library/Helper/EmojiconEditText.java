// Stand-in for the SuperNova emoji library (hani.momanii.supernova_emoji_library), which is not served.
// An EditText for typing text with emoji; emoji are shown as the system's own glyphs.
package hani.momanii.supernova_emoji_library.Helper;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class EmojiconEditText extends EditText {

    public EmojiconEditText(Context context) {
        super(context);
    }

    public EmojiconEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiconEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** System emoji glyphs take the text size, so a separate emoji size changes nothing here. */
    public void setEmojiconSize(int pixels) {
    }
}
