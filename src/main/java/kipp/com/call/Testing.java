/*
 * Builds a country picker from the CountryCodes string array, lets the user type a phone number,
 * and shows the combined international number in a toast without storing it. Each array entry is
 * read as a dial code, one separator character, and a two-letter region code at the end. The
 * spinner's first row is a placeholder, so spinner position p maps to array index p-1.
 */
package kipp.com.call;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kipp.com.kipp.R;

public class Testing extends AppCompatActivity implements View.OnClickListener {

    private EditText typedPhoneNo;
    private Button saveButton;
    private TextView countryCodeTV;
    private Context context;
    private Spinner countrySpinner;
    private String[] country2LetterName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.d_d);

        context=this;
        countrySpinner=findViewById(R.id.spinner12);
        typedPhoneNo=findViewById(R.id.user_phone);
        saveButton=findViewById(R.id.storeLine);
        countryCodeTV=findViewById(R.id.countryCode);
        saveButton.setOnClickListener(this);

        country2LetterName=getResources().getStringArray(R.array.CountryCodes);

        List<String> list = new ArrayList<>();

        for(int i=0; i<country2LetterName.length; i++) {
            String entry=country2LetterName[i];

            // Entries shorter than two characters would throw here.
            String last2letters=entry.substring(entry.length() - 2);
            entry.split(",");
            String twoEmoji=twoCountryCodeToEmoji(last2letters);
            // Each row is the region's display name in the default locale, followed by its flag
            // characters.
            list.add(getCountryNameFromCountryCode(last2letters)+" "+twoEmoji);
        }

        // Inserting the placeholder at index 0 shifts every country down by one, which
        // onItemSelected undoes with position-1.
        list.add(0, "select country");

        ArrayAdapter<String> dataAdapterSpinner = new ArrayAdapter<>(context, R.layout.spinner_item_custom, list);
        dataAdapterSpinner.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        countrySpinner.setAdapter(dataAdapterSpinner );

        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != 0) {
                    String entry=country2LetterName[position-1];

                    // Worked example: for an entry "44,GB" the length is 5, lastIndex is 2, and
                    // the dial code is "44". This drops the two letters and the separator.
                    int lastIndex=entry.length()-2-1;
                    String dialCode= entry.substring(0,lastIndex);


                    countryCodeTV.setVisibility(View.VISIBLE);
                    // 1 marks a chosen country, and -22 marks none. onClick checks this before
                    // reading phoneCode.
                    checkChoice=1;
                    phoneCode= "+"+dialCode;
                    countryCodeTV.setText(phoneCode);
                } else {
                    countryCodeTV.setVisibility(View.GONE);
                    checkChoice=-22;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    private String getCountryNameFromCountryCode(String countryCode){
        Locale obj = new Locale("", countryCode);
        return obj.getDisplayCountry();
    }

    private String twoCountryCodeToEmoji(String twoCountryCode){
        // Maps 'A'..'Z' onto the Unicode regional indicator letters. For example, 'G' (0x47)
        // becomes 0x47 - 0x41 + 0x1F1E6 = 0x1F1EC, and a pair of these renders as a flag.
        int firstLetter = Character.codePointAt(twoCountryCode, 0) - 0x41 + 0x1F1E6;
        int secondLetter = Character.codePointAt(twoCountryCode, 1) - 0x41 + 0x1F1E6;

        String emojiStr =  new String(Character.toChars(firstLetter)) + new String(Character.toChars(secondLetter));
        return emojiStr;
    }

    /**
     * Strips one leading zero, so "0712" becomes "712" and "00712" becomes "0712". An empty string
     * would throw, and onClick only passes non-empty input.
     */
    public String formatPhoneNo(String phoneNo){
        String firstLetter=String.valueOf(phoneNo.charAt(0));
        if(firstLetter.equals("0")){
            return phoneNo.substring(1);
        }else {
            return phoneNo;
        }
    }

    int checkChoice=-22;
    String phoneCode="";

    @Override
    public void onClick(View v) {
        if (v.equals(saveButton)){
            // Country is checked before number, so an empty number with no country still reports
            // the missing country.
            if (checkChoice != -22){
                String typedNo=typedPhoneNo.getText().toString().trim();

                if (typedNo.length()>0){
                    String normalPhoneNo=formatPhoneNo(typedNo);

                    Toast.makeText(context,"We shall store: "+phoneCode + normalPhoneNo,Toast.LENGTH_SHORT).show();

                }
                else {
                    Toast.makeText(context,"Put your Phone Number",Toast.LENGTH_SHORT).show();
                }
            }else {
                Toast.makeText(context,"Select your Country",Toast.LENGTH_SHORT).show();
            }
        }
    }
}
