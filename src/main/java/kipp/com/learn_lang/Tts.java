/*
 * Reads a line of text from the screen and has the TextToSpeech engine say it in UK English on
 * each button press. onCreate builds the engine, whose init callback sets the language only if the
 * status is not ERROR. onClick sends the text, and onDestroy stops speech and shuts the engine
 * down.
 */
package kipp.com.learn_lang;

import android.content.Context;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;

import kipp.com.kipp.R;

public class Tts extends AppCompatActivity implements View.OnClickListener{


    private Context context;
    private EditText editText;
    private Button button;
    private TextToSpeech tts;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tut);
        context = this;
        editText = findViewById(R.id.textId);
        button = findViewById(R.id.button1);

       tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
           @Override
           public void onInit(int status) {
               // On ERROR the language is left unset, and later speak calls go to an engine that
               // did not initialise.
               if(status != TextToSpeech.ERROR) {

                   tts.setLanguage(Locale.UK);
               }
           }
       });


        button.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {

        if (v.equals(button)){
            String text = editText.getText().toString();
            // QUEUE_FLUSH cuts off any utterance in progress, so rapid presses do not pile up
            // speech.
            tts.speak(text,TextToSpeech.QUEUE_FLUSH, null);
        }
    }
    public class Chai{

    }

    @Override
    protected void onDestroy() {
        if (tts != null){
            tts.stop();
            tts.shutdown();
        }
        super.onDestroy();
    }
}
