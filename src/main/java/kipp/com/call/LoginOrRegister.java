/*
 * Shows two buttons, each opening a form dialog, one to log in and one to register; the form's
 * typed fields are checked and valid input goes to LoginOrRegisterNetwork along with the progress
 * dialog, a warning-dialog builder and the form dialog itself. Pressing a dialog button closes the
 * dialog, so a failed check is kept in an error flag and a numeric code per form; the dismiss
 * listener reads them, shows the form again with its text intact and adds a warning. The register
 * form also fills a country spinner from the CountryCodes string array, turning each entry's
 * two-letter code into a flag emoji and a localized country name. Picking a country sets the phone
 * prefix and the country letters sent with the registration.
 */
package kipp.com.call;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kipp.com.generals.network.LoginOrRegisterNetwork;
import kipp.com.kipp.R;

public class LoginOrRegister extends AppCompatActivity {

    private Context context;
    private Button forLogin, forRegister;
    private AlertDialog.Builder myDialog;
    /**
     * The register and login form dialogs, kept as fields so the listeners can show them again and
     * so they can be handed to LoginOrRegisterNetwork.
     */
    AlertDialog alertClient, alertClient2;
    private  Spinner countrySpinner;
    private TextView countryCodeTV;
    private EditText typedPhoneNo;
    /**
     * Raw CountryCodes entries, read by the code as "<phone code>,<two letters>"; entry i backs
     * spinner position i + 1 because of the placeholder row.
     */
    private String[] country2LetterName;

    /**
     * -22 marks "no country chosen" and blocks registering; it becomes 1 once a real country row
     * is picked.
     */
    int checkChoice = -22;
    /**
     * Holds the prefix with a leading "+", such as "+44" for an entry shaped like "44,GB".
     */
    String phoneCode = "";
    String chosenCountry2Letters = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.call2_login_register);

        forLogin = findViewById(R.id.loginButtonId);
        forRegister = findViewById(R.id.registerButtonId);

        forLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new view is inflated on each click, so the form's fields start empty; the null
                // parent is used because the dialog hosts the view.
                View p = getLayoutInflater().inflate(R.layout.call2_for_login, null);
                EditText address = p.findViewById(R.id.usernameId);
                EditText password = p.findViewById(R.id.passwordId);

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                // Non-cancelable, so it stays up until code dismisses it: here on a failed check,
                // or inside LoginOrRegisterNetwork once the request has been handed over.
                final ProgressDialog loading = new ProgressDialog(context);
                loading.setCancelable(false);
                loading.setMessage("Login...");
                // Reused for every login warning; each setMessage(...).show() builds and shows a
                // new warning dialog from it.
                final AlertDialog.Builder loginWarningDialog = new AlertDialog.Builder(context);

                // setCancelable(false) stops back presses and outside touches from closing the
                // form, so it closes only through its two buttons, whose handlers set
                // client_error2 first.
                builder.setIcon(R.drawable.icona)
                        .setTitle("Login")
                        .setView(p)
                        .setPositiveButton("Login", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                loading.show();
                                String addr = address.getText().toString().trim();
                                String pass = password.getText().toString().trim();

                                // Both trimmed values need at least 5 characters; for example
                                // "abcd" with "secret1" fails here and records code 2. The &
                                // evaluates both comparisons but gives the same result as &&.
                                if ((addr.length() >= 5) & (pass.length() >= 5)){
                                    if(!addr.equals(pass)){
                                        // Cleared before the request starts so the dismiss
                                        // listener lets the form close instead of showing it
                                        // again.
                                        client_error2 = false;

                                        // alertClient2 was assigned before the dialog was shown,
                                        // so by the time this button runs it refers to this form.
                                        new LoginOrRegisterNetwork(addr, pass, context, loading, loginWarningDialog, alertClient2).loginMethod();
                                    }
                                    else{
                                        loading.dismiss();
                                        client_error2 = true;
                                        whichError2 = 1;
                                    }
                                }
                                else{
                                    loading.dismiss();
                                    client_error2 = true;
                                    whichError2 = 2;
                                }
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Cancel clears the flag so the dismiss listener lets the form
                                // stay closed.
                                client_error2 = false;
                            }
                        })
                        .setCancelable(false);

                alertClient2 = builder.create();
                alertClient2.show();
                // getButton gives null until the dialog has been shown, so turning off all-caps
                // must come after show().
                alertClient2.getButton(DialogInterface.BUTTON_POSITIVE).setAllCaps(false);
                alertClient2.getButton(DialogInterface.BUTTON_NEGATIVE).setAllCaps(false);



                // AlertDialog closes itself after a button's click handler returns, so this runs
                // after client_error2 and whichError2 have been set. On an error it shows the same
                // form again with the typed text kept and stacks a warning on top.
                alertClient2.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {

                        if(!client_error2){
                            return;
                        }else{
                            alertClient2.show();
                            if(whichError2 == 2){
                                loginWarningDialog.setMessage(R.string.five_letter_warn).show();
                            }
                            if(whichError2 == 1){
                                loginWarningDialog.setMessage(R.string.username_equals_password).show();
                            }
                        }
                    }
                });

            }
        });

        forRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reloaded on every click, so country2LetterName always matches the list this
                // click builds.
                country2LetterName = getResources().getStringArray(R.array.CountryCodes);

                View p = getLayoutInflater().inflate(R.layout.call2_for_register, null);
                countrySpinner = p.findViewById(R.id.spinner12);
                typedPhoneNo = p.findViewById(R.id.user_phone);
                countryCodeTV = p.findViewById(R.id.countryCode);

                List<String> table = new ArrayList<String>();

                // Builds one label per entry as "<country name> <flag>"; the entry's last two
                // characters are its country letters, so "44,GB" yields "GB" and then its name and
                // flag.
                for(int i=0; i< country2LetterName.length; i++) {
                    String tempString = country2LetterName[i];
                    String countryCode = tempString.substring(tempString.length() - 2);
                    String emoji = twoCountryCodeToEmoji(countryCode);
                    String countryName = getCountryNameFromCountryCode(countryCode);
                    String getCountryWithFlagAndPhoneCode = countryName+ " " +emoji;
                    table.add(getCountryWithFlagAndPhoneCode);
                }

                // Inserting the placeholder at index 0 moves every country down one place, which
                // the listener undoes with position - 1.
                table.add(0, "select country");

                ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.spinner_item_custom, table);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                countrySpinner.setAdapter(adapter);

                // Position 0, the placeholder and also the first selection shown, hides the prefix
                // and resets the sentinel; any other position reads its country entry.
                countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                        int startPosition = 0;
                        if(position != startPosition ) {
                            String tempString = country2LetterName[position - 1];
                            // Dropping the last three characters (the comma and two letters)
                            // leaves the phone code, so "44,GB" gives "44", while split(",")[1]
                            // gives "GB".
                            String countryPhoneCode = tempString.substring(0, tempString.length() - 2 - 1);
                            String country2Letters = tempString.split(",")[1];
                            countryCodeTV.setVisibility(View.VISIBLE);

                            checkChoice = 1;
                            phoneCode = "+" + countryPhoneCode;
                            chosenCountry2Letters = country2Letters;
                            countryCodeTV.setText(phoneCode);
                        }
                        else{
                            countryCodeTV.setVisibility(View.GONE);
                            // phoneCode and chosenCountry2Letters keep their old values; only the
                            // sentinel blocks registering.
                            checkChoice = -22;
                        }
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });




                // These fields come from the same inflated view p as the spinner, so one dialog
                // holds the whole form.
                EditText address = p.findViewById(R.id.usernameId);
                EditText password = p.findViewById(R.id.passwordId);
                EditText passwordConf = p.findViewById(R.id.passwordId2);
                EditText displayName = p.findViewById(R.id.displayNameId);

                myDialog = new AlertDialog.Builder(context);
                // Reused for every registration warning, each message showing a new dialog built
                // from it.
                final AlertDialog.Builder customDialog = new AlertDialog.Builder(context);
                final ProgressDialog loading = new ProgressDialog(context);
                loading.setCancelable(false);
                loading.setMessage("Registering...");

                myDialog.setIcon(R.drawable.icona)
                        .setTitle("Register")
                        .setView(p)
                        .setPositiveButton("Register", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                loading.show();
                                String addr = address.getText().toString().trim();
                                String pass = password.getText().toString().trim();
                                String passConf = passwordConf.getText().toString().trim();
                                String disName = displayName.getText().toString().trim();

                                // Checks run in a fixed order and only the first failure is
                                // recorded: lengths (3), username differs from password (2),
                                // passwords match (1), display name at least 3 characters (6),
                                // country chosen (7), phone number entered (8).
                                if ((addr.length() >= 5) & (pass.length() >= 5) & (passConf.length() >= 5)){
                                    if(!addr.equals(pass)){
                                        if(pass.equals(passConf)){
                                            if(disName.length()>=3){

                                                if (checkChoice != -22) {
                                                    String phoneNo = typedPhoneNo.getText().toString().trim();
                                                    if (phoneNo.length() > 0) {
                                                        // formatPhoneNo reads the first character, so it
                                                        // needs a non-empty string; the length check above
                                                        // ensures that.
                                                        String finalprocessedNumber = formatPhoneNo(phoneNo);

                                                        add_client_error = false;
                                                        // Hyphens, apostrophes, colons, underscores and
                                                        // commas each become a space, so "a_b-c" is sent as
                                                        // "a b c".
                                                        disName = disName
                                                                .replace("-", " ")
                                                                .replace("'", " ")
                                                                .replace(":", " ")
                                                                .replace("_", " ")
                                                                .replace(",", " ");
                                                        // Sends the country letters, the "+"-prefixed code
                                                        // and the number with one leading zero removed;
                                                        // alertClient already refers to this form because it
                                                        // was created before the dialog was shown.
                                                        new LoginOrRegisterNetwork(addr, pass, disName, context, loading, customDialog, alertClient).registerMethod(chosenCountry2Letters, phoneCode, finalprocessedNumber);
                                                    } else {
                                                        loading.dismiss();
                                                        add_client_error = true;
                                                        whichError = 8;
                                                    }
                                                } else {
                                                    loading.dismiss();
                                                    add_client_error = true;
                                                    whichError = 7;
                                                }
                                            }
                                            else{
                                                loading.dismiss();
                                                add_client_error = true;
                                                whichError = 6;
                                            }
                                        }
                                        else{
                                            loading.dismiss();
                                            add_client_error = true;
                                            whichError = 1;
                                        }
                                    }
                                    else{
                                        loading.dismiss();
                                        add_client_error = true;
                                        whichError = 2;
                                    }
                                }
                                else{
                                    loading.dismiss();
                                    add_client_error = true;
                                    whichError = 3;
                                }
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                add_client_error = false;
                            }
                        })
                        .setCancelable(false);

                alertClient = myDialog.create();
                alertClient.show();
                // As with the login form, the buttons exist only after show(), so they are changed
                // after it.
                alertClient.getButton(DialogInterface.BUTTON_POSITIVE).setAllCaps(false);
                alertClient.getButton(DialogInterface.BUTTON_NEGATIVE).setAllCaps(false);


                // Runs after a button's click handler has set add_client_error and whichError; on
                // an error it shows the form again with its input kept and shows the one warning
                // that matches the recorded code.
                alertClient.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {

                        if(!add_client_error){
                            return;
                        }else{
                            alertClient.show();
                            if(whichError == 1){
                                customDialog.setMessage(R.string.password_not_same).show();
                            }
                            if(whichError == 2){
                                customDialog.setMessage(R.string.username_equals_password).show();
                            }
                            if(whichError == 3){
                                customDialog.setMessage(R.string.five_letter_warn).show();
                            }
                            if(whichError == 6){
                                customDialog.setMessage(R.string.provide_display_name).show();
                            }
                            if(whichError == 7){
                                customDialog.setMessage("Select country").show();
                            }
                            if(whichError == 8){
                                customDialog.setMessage("Put your phone number").show();
                            }
                        }
                    }
                });
            }
        });
    }

    private String getCountryNameFromCountryCode(String countryCode) {

        // An empty language with the code as region gives a Locale whose getDisplayCountry returns
        // the country's name in the device's default locale.
        Locale obj = new Locale("", countryCode);
        return obj.getDisplayCountry();
    }

    private String twoCountryCodeToEmoji(String countryCode) {

        // Maps 'A' (0x41) onto U+1F1E6, the regional indicator letter A, and so on up the
        // alphabet; for "GB", 'G' (0x47) becomes 0x1F1EC and 'B' becomes 0x1F1E7, a pair many
        // platforms draw as a flag. The input is expected to be uppercase A to Z.
        int firstLetter = Character.codePointAt(countryCode, 0) - 0x41 + 0x1F1E6;
        int secondLetter = Character.codePointAt(countryCode, 1) - 0x41 + 0x1F1E6;
        // Each code point lies above U+FFFF, so Character.toChars returns a surrogate pair of two
        // chars for it.
        return new String(Character.toChars(firstLetter)) + new String(Character.toChars(secondLetter));
    }

    /**
     * Error state for the register form (whichError, add_client_error) and the login form
     * (whichError2, client_error2): the button listeners write it and the dismiss listeners read
     * it later, and as fields they can be changed from inside anonymous classes.
     */
    int whichError = 0;
    boolean add_client_error = true;
    int whichError2 = 0;
    boolean client_error2 = true;

    /**
     * Removes at most one leading '0': "0712345" becomes "712345", "00712" becomes "0712", and
     * "712" is returned unchanged. charAt(0) throws on an empty string, so callers must pass at
     * least one character.
     */
    public String formatPhoneNo(String processedNumber) {

        String ft = "";

        String checkFirst = String.valueOf(processedNumber.charAt(0));
        if (checkFirst.equals("0")) {

            String ll = processedNumber;
            ft = ll.substring(1, ll.length());
            processedNumber = ft;
        }

        return processedNumber;
    }
}
