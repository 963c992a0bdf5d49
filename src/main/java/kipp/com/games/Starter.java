/*
 * Shows the math_game_starter screen and, when its start button is tapped, opens MainActivity from
 * the same package with an explicit Intent. onClick checks the clicked view against the stored
 * button. Starter does not call finish, so pressing back returns to it.
 */
package kipp.com.games;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import kipp.com.kipp.R;

public class  Starter extends AppCompatActivity implements View.OnClickListener {
    private Button startButton;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.math_game_starter);

        startButton = findViewById(R.id.button3);

        startButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.equals(startButton)){

            startActivity(new Intent(getApplicationContext(), MainActivity.class));

        }
    }
}
