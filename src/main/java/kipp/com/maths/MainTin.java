/*
 * Solves a x² + b x + c = 0 for whole-number coefficients typed into three boxes, shows both
 * roots, and on request writes a numbered walk-through by factoring or by completing the square. A
 * solve tap parses the boxes into the shared int fields and calls sqrtResult, which shows the
 * roots, stores them in saveAnswer and reveals the two method buttons. The same tap then attaches
 * those buttons' listeners, and they read the shared fields only when tapped. Completing the
 * square picks one of four step writers by the signs of b and c. Factoring first checks that √(b²
 * − 4ac) is whole, then searches for a split of b. Every step writer rebuilds buildString and
 * writes it into showStep, and clear empties the boxes and text and hides the method buttons
 * again.
 */
package kipp.com.maths;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import kipp.com.kipp.R;

/**
 * Holds the state for one equation at a time; the completing-the-square writers print saveAnswer
 * as their last step, so sqrtResult must have run before them.
 */
public class MainTin extends AppCompatActivity {

    private Button solveButton, clearButton;
    private EditText forA, forB, forC;
    /**
     * Boxed roots, set only on the real-root path of sqrtResult and read there to build the answer
     * text.
     */
    private Double x2, x1;
    private TextView showStep, xX;
    /**
     * Replaced with a new builder at the start of each step writer, so text from an earlier method
     * never carries into the next one.
     */
    private StringBuilder buildString;
    private AlertDialog.Builder alertDiag;
    private AlertDialog alrtDialog;
    private LayoutInflater inflateView;
    private ImageButton menuButton;
    private Context ctx;

    /**
     * Raw box text from the last solve tap; saveAnswer holds the root line sqrtResult last wrote
     * and is reset to null in onCreate.
     */
    public String stringA, stringB, stringC, saveAnswer;

    /**
     * Coefficients from the last solve tap, shared with the two method listeners, which read them
     * at tap time rather than at the moment they were attached.
     */
    int valueA, valueB, valueC;

    private InterstitialAd mInterstitialAd;
    private Button factorizeBut;
    private Button completSqBut;

    //Display about menu when about button is clicked
    private void aboutMenu() {

        // A new builder and dialog are made on every call, and the shown dialog is kept in
        // alrtDialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);

        inflateView = getLayoutInflater();

        // With a null parent the inflated layout is not attached to anything until the dialog's
        // setView takes it.
        View view = inflateView.inflate(R.layout.write_record_about, null);

        alrtDialog = builder.setView(view).show();}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_act);

        //this to be used in AlertDialog
        ctx = MainTin.this;

        solveButton = findViewById(R.id.solveId);
        clearButton = findViewById(R.id.clearButton);
        forA = findViewById(R.id.forA);
        forB = findViewById(R.id.forB);
        forC = findViewById(R.id.forC);
        showStep = findViewById(R.id.showStep);
        xX = findViewById(R.id.xIds);
        factorizeBut = findViewById(R.id.factorzId);
        completSqBut = findViewById(R.id.completzId);

        menuButton = findViewById(R.id.menuId);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                alertDiag = new AlertDialog.Builder(ctx);

                // The chosen entry is matched by its label text below, so renaming an entry here
                // needs the same change in those checks.
                final String[] items = new String[]{"About","Quit"};

                alertDiag.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        if(items[i].equals("About")){
                            aboutMenu();
                        }

                        if(items[i].equals("Quit")) {
                            // Closes this activity only; other activities in the task are left as
                            // they are.
                            finish();
                        }

                    }

                }).show();
            }
        });

        /*Inline banner ads*/
        final AdView adView  =  findViewById(R.id.adView1);
        AdRequest adRequest = new AdRequest.Builder().build();
        // The load request is sent before the listener is set, so visibility is switched by the
        // onAdLoaded callback rather than here.
        adView.loadAd(adRequest);

        //The ad becomes visible after it has loaded
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Visibility changes only after a successful load, so the banner never takes up
                // space while empty.
                adView.setVisibility(View.VISIBLE);
            }
        });

        // Each new creation starts with no stored answer until solve succeeds.
        saveAnswer = null;

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clearing also hides the method buttons that sqrtResult revealed.
                onClearPresseds();

            }
        });

        solveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The text is kept in public fields as well as parsed, so the last typed values
                // stay reachable after the tap.
                stringA = forA.getText().toString();
                stringB = forB.getText().toString();
                stringC = forC.getText().toString();
                
                try{
                    // Integer.parseInt throws for an empty box, a decimal or a value outside int
                    // range, so the catch shows the toast; coefficients parsed before the failing
                    // one keep their new values and the rest keep the previous tap's values.
                    valueA = Integer.parseInt(stringA);
                    valueB = Integer.parseInt(stringB);
                    valueC = Integer.parseInt(stringC);

                    if(!stringA.equals("") && !stringB.equals("") && !stringC.equals("")) {

                        // Fills xX and saveAnswer and makes the factor and completing-the-square
                        // buttons visible.
                        sqrtResult(valueA, valueB, valueC);

                    } else {
                        showStep.setText(null);
                        xX.setText(null);
                    }
                } catch (Exception e) {
                    Toast.makeText(MainTin.this, "Provide values in all the boxes",
                            Toast.LENGTH_SHORT).show();
                    Log.d("Logb", e.toString());
                }
                
                // Reached after both the success and the failure path, so step text from an
                // earlier method is wiped on every solve tap.
                showStep.setText(null);

                // The listener is set inside the solve handler, so this button responds only after
                // a first solve; each solve tap replaces the listener rather than adding another.
                completSqBut.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Only the signs of b and c pick the writer: a zero b or c matches none of
                        // the four tests, and a zero a matches neither outer branch, so showStep
                        // keeps the empty text solve left.
                        if(valueA > 0) {

                            if(valueB > 0 && valueC < 0) {
                                plusMinus(valueA,valueB,valueC);
                            }

                            if(valueB > 0 && valueC > 0) {
                                plusPlus(valueA,valueB,valueC);
                            }

                            if(valueB < 0 && valueC > 0) {
                                minusPlus(valueA,valueB,valueC);
                            }

                            if(valueB < 0 && valueC < 0) {
                                minusMinus(valueA,valueB,valueC);
                            }

                        } else if(valueA < 0) {

                            // Negating all three gives the same roots with a positive leading
                            // term, e.g. -x² + x + 6 becomes x² - x - 6; the change is written
                            // back to the shared fields, so a later tap takes the first branch
                            // with these positive values.
                            valueA = -valueA;
                            valueB = -valueB;
                            valueC = -valueC;

                            if(valueB > 0 && valueC < 0) {
                                plusMinus(valueA,valueB,valueC);
                            }

                            if(valueB > 0 && valueC > 0) {
                                plusPlus(valueA,valueB,valueC);
                            }

                            if(valueB < 0 && valueC > 0) {
                                minusPlus(valueA,valueB,valueC);
                            }

                            if(valueB < 0 && valueC < 0) {
                                minusMinus(valueA,valueB,valueC);
                            }
                        }

                    }
                });

                // Reads the shared coefficients at tap time, including any negation a
                // completing-the-square tap has already written back.
                factorizeBut.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The text ends in ".0" only when the square root is whole, e.g. 1,-3,2
                        // gives "1.0"; 1,1,-1 gives "2.23606797749979" and a negative discriminant
                        // gives "NaN", and both go to the toast.
                        if(returnRootValue(valueA, valueB, valueC).endsWith(".0")) {
                            factorize(valueA, valueB,valueC);
                        } else {
                            Toast.makeText(MainTin.this, "Factorization cant solve this problem\n Try completing the square method", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    public String returnRootValue(int a, int b, int c) {

        // 4 * a * c is worked out in int before it is widened for the subtraction, and Math.sqrt
        // of a negative value returns NaN.
        double dis = Math.sqrt(Math.pow(b, 2) - (4 * a * c));

        return String.valueOf(dis);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);


    }

    /**
     * Writes both roots into xX and saveAnswer, then reveals the two method buttons whatever
     * branch was taken.
     */
    public void sqrtResult(int va, int vb, int vc) {

        int b2;
        int a2;
        int a, b, c;
        String minusRoot, plusRoot, strX1, strX2, strX;
        double minusB, discriminant, discSqrRt;

        a = va;b = vb;
        c = vc;

        // b² is taken in double, so only fourA * c can exceed the int range.
        double bSquared = Math.pow(b, 2);

        int fourA = 4 * a;
        // fourA * c is int arithmetic; only the subtraction from bSquared happens in double.
        double dis = bSquared - (fourA * c);

        xX.setVisibility(View.VISIBLE);

        if (dis < 0) {
            //Negative discriminant: the roots are written as complex values with j
            b2 = -b;
            // -dis is positive here, so the root is real; e.g. a=1, b=2, c=5 gives dis=-16, b2=-2,
            // discSqrRt=4.0, a2=2 and the text "x = (-2+j4.0)/2  or  x = (-2-j4.0)/2".
            discSqrRt = Math.sqrt(-dis);
            a2 = 2 * a;

            plusRoot = "(" + b2 + "" + '+' + 'j' + "" + discSqrRt + ")/" + a2;
            minusRoot = "(" + b2 + "" + '-' + 'j' + "" + discSqrRt + ")/" + a2;
            strX1 = "x = " + plusRoot;
            strX2 = "x = " + minusRoot;

            //Appending two resultants
            strX = strX1 + "  or  " + strX2;
            xX.setText(strX);

            // Stored so the completing-the-square writers can print it as their ninth step.
            saveAnswer = strX;

        } else if (dis > 0 || dis == 0) {

            /*
             * For x1
             * x1 = (-b + Sqrt(b^2 - (4*a*c)))/2*a
             * */
            minusB = -b;
            // Example a=1, b=-3, c=2: discriminant 1, x1=(3+1)/2=2.0, x2=(3-1)/2=1.0, shown as "x
            // = 2.0 or x = 1.0"; a zero discriminant such as 1,2,1 prints the same root twice.
            discriminant = Math.pow(b, 2) - (4 * a * c);
            discSqrRt = Math.sqrt(discriminant);

            // The parentheses make the divisor the whole product 2a; with a=0 the double division
            // gives Infinity or NaN rather than an exception.
            x1 = ((minusB + discSqrRt) / (2 * a));
            strX1 = return3dp(String.valueOf(x1));

            /*
             * For x2
             * x2 = (-b - Sqrt(b^2 - (4*a*c)))/2*a
             * */
            discriminant = Math.pow(b, 2) - (4 * a * c);
            discSqrRt = Math.sqrt(discriminant);

            x2 = ((minusB - discSqrRt) / (2 * a));
            strX2 = return3dp(String.valueOf(x2));

            //Appending two resultants
            strX = "x = " + strX1 + " or x = " + strX2;
            xX.setText(strX);

            saveAnswer = strX;
        }

        //Making the factoring and completing the square buttons appear
        completSqBut.setVisibility(View.VISIBLE);
        // Both buttons are shown on every call, even when factoring will later be refused by the
        // whole-root check.
        factorizeBut.setVisibility(View.VISIBLE);
    }

    //Cuts the value to three places after the decimal point
    private String return3dp(String value3dp) {

        // The end index is the point's position plus four, keeping the point and three digits;
        // when fewer digits follow, substring throws, the catch logs it and the text is returned
        // whole, e.g. "0.3333333333333333" gives "0.333" and "2.0" stays "2.0".
        try {

            // Digits are cut, not rounded: "1.9999" becomes "1.999".
            if (value3dp.contains(".")) {
                //The decimal point plus three digits
                return value3dp.substring(0, value3dp.indexOf(".") + 4);
            }

        } catch (Exception e) {
            Log.d("debugB1", e.toString());
        }

        return value3dp;
    }

    private void factorize(int va, int vb, int vc) {

        // Candidate factors ±1 to ±10 with zero left out, so only splits whose two parts lie in
        // that range can be found.
        int[] storeFactr = {-10, -9, -8, -7, -6, -5, -4, -3, -2, -1, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10};

        int vFactB = 0, vFactC = 0;

        //If a is negative negate all coefficients
        if (va < 0) {
            // The same equation with a positive leading term, so the checks below only need to
            // handle va > 0.
            va = -va;
            vb = -vb;
            vc = -vc;
        }

        //If a is greater than 1 and divides both b and c, divide all coefficients by a
        if (va > 1) {
            // The division is done in double and its text tested for ".0" to tell whole division;
            // e.g. 2,6,4 gives 3.0 and 2.0, so the equation becomes 1,3,2.
            double bOverA = (vb / (double) va);
            double cOverA = (vc / (double) va);

            String bOverAText = String.valueOf(bOverA);
            String cOverAText = String.valueOf(cOverA);

            if (bOverAText.endsWith(".0") && cOverAText.endsWith(".0")) {
                vb = (vb / va);
                vc = (vc / va);
                va = 1;
            }
        }

        //Product A * C which the two factors must multiply to
        int aC = va * vc;

        // The first pair in array order wins, with i running up from -10, and the labelled break
        // leaves both loops at once; for 1,3,2 the pairs (-2,-1) and (-1,-2) multiply to 2 but add
        // to -3, then (1,2) adds to 3, giving vFactB=1 and vFactC=2; if no pair matches, both stay
        // 0 and none of the four branches runs.
        outer:
        for (int i = 0; i < storeFactr.length; i++) {
            for (int j = 0; j < storeFactr.length; j++) {
                //Checking if A * C equals to storeFactr x storeFactr and storeFactr added to storeFactr equals to B
                if (aC == storeFactr[i] * storeFactr[j]) {
                    if (vb == storeFactr[i] + storeFactr[j]) {
                        //The two factors multiply to A * C and add up to B
                        vFactB = storeFactr[i];
                        vFactC= storeFactr[j];
                        break outer;
                    }
                }
            }
        }

        //Sending factors being -- to their method
        if (vFactB < 0 && vFactC < 0) {
            // Factors keep their signs, and each writer negates the negative ones where it prints
            // a minus, so the text reads "- 3" rather than "+ -3".
            minusMinusFactor(va, vb, vc, vFactB, vFactC);
        }

        //Sending factors being -+ to their method
        if (vFactB < 0 && vFactC > 0) {
            minusPlusFactor(va, vb, vc, vFactB, vFactC);
        }

        //Sending factors being ++ to their method
        if (vFactB > 0 && vFactC > 0) {
            plusPlusFactor(va, vb, vc, vFactB, vFactC);
        }

        //Sending factors being +- to their method
        if (vFactB > 0 && vFactC < 0) {
            plusMinusFactor(va, vb, vc, vFactB, vFactC);
        }
    }

    private int coeff(int a, int b) {
        int coeff;

        if (a < b) {
            coeff = a / 2;
        } else {
            coeff = b / 2;
        }

        return coeff;
    }

    //Plus and plus factor
    private void plusPlusFactor(int va, int vb, int vc, int vfA, int vfB) {

        int coeff;

        // Example x² + 3x + 2 with factors 1 and 2 gives (x² + 1x) + (2x + 2), x(x + 1) + 2(x +
        // 1), (x + 1)(x + 2) and x = -1 or -2.
        buildString = new StringBuilder();
        buildString.append("Solution using factorization method\n\n");

        if (va == 1) {

            buildString.append("1--->\tx\u00b2 + " + vb + "x + " + vc + " = 0\n\n");

            //split b into vfA and vfB so factorize

            buildString.append("2--->\t(x\u00b2 + " + vfA + "x) + (" + vfB + "x + " + vc + ") = 0\n\n");

            buildString.append("3--->\tx" + "(x + " + vfA + ") + " + vfB + "(x + " + vfA + ") = 0\n\n");

            buildString.append("4--->   (x + " + vfA + ")(x + " + vfB + ") = 0\n\n");

            buildString.append("5--->\t(x + " + vfA + ") = 0    or    (x + " + vfB + ") = 0\n\n");

            buildString.append("6--->   x =   -" + vfA + "    or    " + "-" + vfB);

        }

        // va stays above 1 only when factorize could not divide b and c by it evenly.
        if (va > 1) {

            buildString.append("1--->\t" + va + "x\u00b2 + " + vb + "x + " + vc + " = 0\n\n");

            buildString.append("2--->\t(" + va + "x\u00b2 + " + vfA + "x) + (" + vfB + "x + " + vc + ") = 0\n\n");

            //The second factor over a, so that vfB x + c = coeff(a x + vfA)
            coeff = vfB / va;

            // Example 2x² + 7x + 3: factors 1 and 6, coeff 6/2=3, giving x(2x + 1) + 3(2x + 1),
            // (2x + 1)(x + 3) and x = -1/2 or -3.
            if (va != vfA || vc != vfB) {

                buildString.append("3--->\tx(" + va + "x + " + vfA + ") + " + coeff + "(" + va + "x + " + vfA + ") = 0\n\n");

                buildString.append("4--->\t(" + va + "x + " + vfA + ")(x + " + coeff + ") = 0\n\n");

                buildString.append("5--->\t" + va + "x + " + vfA + " = 0    or    x + " + coeff + " = 0\n\n");

                buildString.append("6--->\tx =" + "   -" + vfA + "/" + va + "    or    -" + coeff);

            } else {

                // Taken when the factors equal a and c, e.g. 2x² + 7x + 5 with factors 2 and 5
                // gives 2x(x + 1) + 5(x + 1), (x + 1)(2x + 5) and x = -1 or -5/2.
                buildString.append("3--->\t" + va + "x(x + 1) + " + vc + "(x + 1) = 0\n\n");

                buildString.append("4--->\t(x + 1)(" + va + "x + " + vc + ") = 0\n\n");

                buildString.append("5--->\t(x + 1) = 0   or   " + va + "x + " + vc + " = 0\n\n");

                buildString.append("6--->\tx = -1    or    -" + vc + "/" + va);
            }
        }

        //Display step by step calculations
        showStep.setVisibility(View.VISIBLE);
        showStep.setText(buildString);
    }

    //Plus and minus factoring
    private void plusMinusFactor(int va, int vb, int vc, int vfA, int vfB) {

        //declaring our build string and appending factors
        buildString = new StringBuilder();
        buildString.append("\nSolution using factorization method\n\n");

    }

    /**
     * Counts down from the smaller value and returns the first number dividing both, e.g.
     * getHCF(6,4) tries 4, then 3, then returns 2.
     */
    public int getHCF(int a, int b) {
        int minNr = 0;

        minNr = Math.min(a, b);

        // When the smaller value is zero or negative the loop never runs and 0 is returned.
        while(minNr >= 1) {

            if(a % minNr == 0 && b % minNr == 0) {
                return minNr;
            }

            minNr--;
        }

        return 0;
    }

    //Minus and plus factor
    private void minusPlusFactor(int va, int vb, int vc, int vfA, int vfB) {

        int ca, cb;

        //declaring our build string and appending factors
        buildString = new StringBuilder();
        buildString.append("Solution using factorization method\n\n");

        //if a == 1 equation written below
        if (va == 1) {

            // Example x² - x - 6 with factors -3 and 2 gives "x² - 1x - 6", "(x² - 3x) + (2x -
            // 6)", "(x - 3)(x + 2)" and "x = 3 or -2".
            buildString.append("1--->\tx\u00b2 - " + -vb + "x - " + -vc + " = 0\n\n");

            //split b into vfA and vfB so factorize

            buildString.append("2--->\t(x\u00b2 - " + -vfA + "x) + (" + vfB + "x - " + -vc + ") = 0\n\n");

            buildString.append("3--->\tx(x " + "- " + -vfA + ") + " + vfB + "(x " + "- " + -vfA + ") = 0\n\n");

            buildString.append("4--->   (x " + "- " + -vfA + ")(x + " + vfB + ") = 0\n\n");

            buildString.append("5--->\t(x " + "- " + -vfA + ") = 0    or    (x + " + vfB + ") = 0\n\n");

            buildString.append("6--->   x =   " + -vfA + "    or    " + "-" + vfB);

        }

        //if a > 1 equation written below
        if (va > 1) {

            buildString.append("1--->   " + va + "x\u00b2 - " + -vb + "x - " + -vc + " = 0\n\n");

            buildString.append("2--->   (" + va + "x\u00b2 - " + -vfA + "x) + (" + vfB + "x - " + -vc + ") = 0\n\n");

            //Finds the highest common factor of a and the first factor
            int hcfA = getHCF(va, -vfA);
            //Finds the highest common factor of the second factor and c
            int hcfB = getHCF(vfB, -vc);

            // Example 2x² - x - 6: factors -4 and 3, hcfA=getHCF(2,4)=2, hcfB=getHCF(3,6)=3, so
            // ca=1 and cb=2.
            ca = va / hcfA;
            cb = -vfA / hcfA;
            //Uses the hcf of both a and b to factorize the expression
            buildString.append("3--->   " + hcfA + "x(" + ca + "x" + " - " + cb + ") + " + hcfB + "(" + ca + "x - " + cb + ") = 0\n\n");

            // With those numbers the steps read "(1x - 2)(2x + 3)" and "x = 2/1 or -3/2", the
            // roots 2 and -1.5.
            buildString.append("4--->\t(" + ca + "x - " + cb + ")(" + hcfA + "x + " + hcfB + ") = 0\n\n");

            buildString.append("5--->\t" + ca + "x - " + cb + " = 0   or   " + hcfA + "x + " + hcfB + " = 0\n\n");

            buildString.append("6--->\tx = " + cb + "/" + ca + "    or    " + "-" + hcfB + "/" + hcfA);
        }

        //Display step by step calculations
        showStep.setVisibility(View.VISIBLE);
        showStep.setText(buildString);
    }

    //Minus and minus factor
    private void minusMinusFactor(int va, int vb, int vc, int vfA, int vfB) {

        int ca, cb, cc;

        //declaring our build string and appending factors
        buildString = new StringBuilder();
        buildString.append("\nSolution using factorization method\n\n");

        //if a == 1 equation written below
        if (va == 1) {

            // Example x² - 5x + 6 with factors -3 and -2 gives "x² - 5x + 6" and "(x² - 3x) + (-2x
            // + 6)".
            buildString.append("1--->\tx\u00b2 - " + -vb + "x + " + vc + " = 0\n\n");

            //split b into vfA and vfB so factorize

            buildString.append("2--->\t(x\u00b2 - " + -vfA + "x) + (" + vfB + "x + " + vc + ") = 0\n\n");

            // Here minFacB=2 and hcfB=getHCF(2,6)=2, giving x(x - 3) - 2(x - 3), (x - 3)(x - 2)
            // and x = 3 or 2.
            int minFacB = -vfB;
            //Finds the highest common factor of the second factor and c
            int hcfB = getHCF(minFacB, vc);

            buildString.append("3--->\tx(x " + "- " + -vfA + ") - " + hcfB + "(x " + "- " + -vfA + ") = 0\n\n");

            buildString.append("4--->   (x " + "- " + -vfA + ")(x " + "- " + hcfB + ") = 0\n\n");

            buildString.append("5--->\t(x " + "- " + -vfA + ") = 0    or    (x " + "- " + hcfB + ") = 0\n\n");

            buildString.append("6--->   x =   " + -vfA + "    or    " + minFacB);

        }

        //if a > 1 equation written below
        if (va > 1) {

            buildString.append("1--->   " + va + "x\u00b2 - " + -vb + "x + " + vc + " = 0\n\n");

            buildString.append("2--->   (" + va + "x\u00b2 - " + -vfA + "x) + (" + vfB + "x + " + vc + ") = 0\n\n");

            //Finds the highest common factor of a and the first factor
            int hcfA = getHCF(va, -vfA);
            //Negated second factor
            int minFacB = -vfB;

            //Finds the highest common factor of the second factor and c
            int hcfB = getHCF(minFacB, vc);

            // Example 2x² - 7x + 3: factors -6 and -1, hcfA=getHCF(2,6)=2, hcfB=getHCF(1,3)=1, so
            // ca=1 and cb=3.
            ca = va / hcfA;
            cb = -vfA / hcfA;
            // With cc=1 and vc/hcfB=3, step 3 reads "2x(1x - 3) - 1(1x - 3)", and step 6 gives x =
            // 3/1 or 1/2.
            cc = -vfB / hcfB;
            //Uses the hcf of both a and b to factorize the expression
            buildString.append("3--->   " + hcfA + "x(" + ca + "x" + " - " + cb + ") - " + hcfB + "(" + cc + "x - " + (vc/hcfB) + ")\n\n");

            buildString.append("4--->   (" + ca + "x" + " - " + cb + ")(" + hcfA + "x - " + hcfB + ") = 0\n\n");

            buildString.append("5--->   " + ca + "x" + " - " + cb + " = 0   or   " + hcfA + "x - " + hcfB + " = 0\n\n");

            buildString.append("6--->\tx = " + cb + "/" + ca + "    or    " + hcfB + "/" + hcfA);
        }

        //Display step by step calculations
        showStep.setVisibility(View.VISIBLE);
        showStep.setText(buildString);
    }

    /*Plus Case Equations*/

    //when case is plus and plus for both b and c
    private void plusPlus(int va, int vb, int vc) {
        // Every fraction below is printed as unreduced b/a text built with int arithmetic; only
        // the products are computed.
        buildString = new StringBuilder();
        buildString.append("\nSolution using completing the square method\n\n");

        /* Equations */
        buildString.append("1--->\t" + va + "x\u00b2 + " + vb + "x + " + vc + " = 0\n\n");

        // Example 1,4,3 gives "x² + (4/1)x = -3/1", then step 5 "(-12 + 16)/4", step 6 "√(4/4)"
        // and step 8 "(-4 + √(4))/2".
        buildString.append("2--->\tx\u00b2 + (" + vb + "/" + va + ")x = -" + vc + "/" + va + "\n\n");

        buildString.append("3--->\tx\u00b2 + (" + vb + "/" + va + ")x + (" + vb + "/" + (2 * va) + ")\u00b2 = -" + vc + "/" + va + " + (" + vb + "/" + (2 * va) + ")\u00b2\n\n");

        buildString.append("4--->\t(x + " + vb + "/" + (2 * va) + ")\u00b2 = -" + vc + "/" + va + " + " + (vb * vb) + "/" + ((4 * va) * va) + "\n\n");

        buildString.append("5--->   (x + " + vb + "/" + (2 * va) + ")\u00b2 = (" + ((va * -4) * vc) + " + " + (vb * vb) + ")" + "/" + ((4 * va) * va) + "\n\n");

        buildString.append("6--->\tx + " + vb + "/" + (2 * va) + " = " + "\u221A(" + ((vb * vb) - (4 * va * vc)) + "/" + ((4 * va) * va) + ")\n\n");

        buildString.append("7--->\tx = " + "\u221A(" + ((vb * vb) - (4 * va * vc)) + ")/" + (2 * va) + " - " + vb + "/" + (2 * va) + "\n\n");

        buildString.append("8--->   x = (" + -vb + " + \u221A(" + ((vb * vb) - (4 * va * vc)) + "))/" + (2 * va) + " or x = (" + -vb + " - \u221A(" + ((vb * vb) - (4 * va * vc)) + "))/" + (2 * va) + "\n\n");

        // The root line from the last sqrtResult call, which holds the answer for the current
        // coefficients only when solve ran on them.
        buildString.append("9--->   " + saveAnswer);

        showStep.setVisibility(View.VISIBLE);
        showStep.setText(buildString);
    }

    //when b is plus and c is minus
    private void plusMinus(int va, int vb, int vc) {
        // c is negative here, so it is printed with its own minus sign and -vc gives its size on
        // the right-hand side.
        buildString = new StringBuilder();
        buildString.append("\nSolution using completing the square method\n\n");
        /* Equations */
        buildString.append("1--->\t" + va + "x\u00b2 + " + vb + "x " + vc + " = 0\n\n");

        // Example 1,1,-6 gives "x² + (1/1)x = 6/1", then step 5 "(24 + 1)/4" and step 8 "(-1 +
        // √(25))/2".
        buildString.append("2--->\tx\u00b2 + (" + vb + "/" + va + ")x = " + -vc + "/" + va + "\n\n");

        buildString.append("3--->\tx\u00b2 + (" + vb + "/" + va + ")x + (" + vb + "/" + (2 * va) + ")\u00b2 = " + -vc + "/" + va + " + (" + vb + "/" + (2 * va) + ")\u00b2\n\n");

        buildString.append("4--->\t(x + " + vb + "/" + (2 * va) + ")\u00b2 = " + -vc + "/" + va + " + " + (vb * vb) + "/" + ((4 * va) * va) + "\n\n");

        // With c < 0, (4a)(-c) is positive, so the numerator is written as a sum of two positive
        // terms.
        buildString.append("5--->   (x + " + vb + "/" + (2 * va) + ")\u00b2 = (" + ((4 * va) * -vc) + " + " + (vb * vb) + ")" + "/" + ((4 * va) * va) + "\n\n");

        buildString.append("6--->\tx + " + vb + "/" + (2 * va) + " = " + "\u221A(" + ((vb * vb) + (va * -4 * vc)) + "/" + ((4 * va) * va) + ")\n\n");

        buildString.append("7--->\tx = " + "\u221A(" + ((vb * vb) + (va * -4 * vc)) + ")/" + (2 * va) + " - " + vb + "/" + (2 * va) + "\n\n");

        buildString.append("8--->   x = (" + -vb + " + \u221A(" + ((vb * vb) + (va * -4 * vc)) + "))/" + (2 * va) + " or x = (" + -vb + " - \u221A(" + ((vb * vb) + (va * -4 * vc)) + "))/" + (2 * va) + "\n\n");

        buildString.append("9--->   " + saveAnswer);

        //Display step by step calculations
        showStep.setVisibility(View.VISIBLE);
        showStep.setText(buildString);
    }

    //when b is minus and c is plus
    private void minusPlus(int va, int vb, int vc) {
        // b is negative here, so -vb gives the size printed after a minus sign.
        buildString = new StringBuilder();
        buildString.append("\nSolution using completing the square method\n\n");
        /* Equations */
        buildString.append("1--->\t" + va + "x\u00b2 - " + -vb + "x + " + vc + " = 0\n\n");

        // Example 1,-5,6 gives "1x² - 5x + 6" and "x² - (5/1)x = -6/1".
        buildString.append("2--->\tx\u00b2 - (" + -vb + "/" + va + ")x = -" + vc + "/" + va + "\n\n");

        buildString.append("3--->\tx\u00b2 - (" + -vb + "/" + va + ")x + (" + vb + "/" + (2 * va) + ")\u00b2 = -" + vc + "/" + va + " + (" + vb + "/" + (2 * va) + ")\u00b2\n\n");

        buildString.append("4--->\t(x  - " + -vb + "/" + (2 * va) + ")\u00b2 = -" + vc + "/" + va + " + " + (vb * vb) + "/" + ((4 * va) * va) + "\n\n");

        // With c > 0, (4a)(-c) is negative, so 1,-5,6 prints "(-24 + 25)/4" and step 7 "√(1)/2 +
        // 5/2".
        buildString.append("5--->   (x  - " + -vb + "/" + (2 * va) + ")\u00b2 = (" + ((4 * va) * -vc) + " + " + (vb * vb) + ")" + "/" + ((4 * va) * va) + "\n\n");

        buildString.append("6--->\tx  - " + -vb + "/" + (2 * va) + " = " + "\u221A(" + ((vb * vb) - (4 * va * vc)) + "/" + ((4 * va) * va) + ")\n\n");

        buildString.append("7--->\tx = " + "\u221A(" + ((vb * vb) - (4 * va * vc)) + ")/" + (2 * va) + " + " + -vb + "/" + (2 * va) + "\n\n");

        buildString.append("8--->   x = (" + -vb + " + \u221A(" + ((vb * vb) - (4 * va * vc)) + "))/" + (2 * va) + " or  x = (" + -vb + " - \u221A(" + ((vb * vb) - (4 * va * vc)) + "))/" + (2 * va) + "\n\n");

        buildString.append("9--->   " + saveAnswer);

        //Display step by step calculations
        showStep.setVisibility(View.VISIBLE);
        showStep.setText(buildString);
    }

    //when b and c are minus
    private void minusMinus(int va, int vb, int vc) {
        // Both b and c are negative here, so each is printed through its negation after a minus
        // sign.
        buildString = new StringBuilder();
        buildString.append("\nSolution using completing the square method\n\n");

        /* Equations */
        buildString.append("1--->\t" + va + "x\u00b2 - " + -vb + "x - " + -vc + " = 0\n\n");

        // Example 1,-1,-6 gives "x² - (1/1)x = 6/1".
        buildString.append("2--->\tx\u00b2 - (" + -vb + "/" + va + ")x = " + -vc + "/" + va + "\n\n");

        buildString.append("3--->\tx\u00b2 - (" + -vb + "/" + va + ")x + (" + vb + "/" + (2 * va) + ")\u00b2 = " + -vc + "/" + va + " + (" + vb + "/" + (2 * va) + ")\u00b2\n\n");

        buildString.append("4--->\t(x - " + -vb + "/" + (2 * va) + ")\u00b2 = " + -vc + "/" + va + " + " + (vb * vb) + "/" + ((4 * va) * va) + "\n\n");

        // For 1,-1,-6 this prints "(24 + 1)/4", and step 8 becomes "(1 + √(25))/2".
        buildString.append("5--->   (x - " + -vb + "/" + (2 * va) + ")\u00b2 = (" + ((4 * va) * -vc) + " + " + (vb * vb) + ")" + "/" + ((4 * va) * va) + "\n\n");

        buildString.append("6--->\tx - " + -vb + "/" + (2 * va) + " = " + "\u221A(" + ((vb * vb) + (va * -4 * vc)) + "/" + ((4 * va) * va) + ")\n\n");

        buildString.append("7--->\tx = " + "\u221A(" + ((vb * vb) + (va * -4 * vc)) + ")/" + (2 * va) + " + " + -vb + "/" + (2 * va) + "\n\n");

        buildString.append("8--->   x = (" + -vb + " + \u221A(" + ((vb * vb) + (va * -4 * vc)) + "))/" + (2 * va) + " or x = (" + -vb + " - \u221A(" + ((vb * vb) + (va * -4 * vc)) + "))/" + (2 * va) + "\n\n");

        buildString.append("9--->   " + saveAnswer);

        //Display step by step calculations
        showStep.setVisibility(View.VISIBLE);
        showStep.setText(buildString);
    }

    //When clear is pressed
    private void onClearPresseds() {

        // Focus returns to the a box so the next equation can be typed straight away.
        forA.setText(null);
        forA.requestFocus();

        forB.setText(null);
        forC.setText(null);

        // The listeners set by solve stay attached; the buttons are hidden until the next
        // sqrtResult call shows them again.
        factorizeBut.setVisibility(View.INVISIBLE);
        completSqBut.setVisibility(View.INVISIBLE);

        showStep.setText(null);
        xX.setText(null);
    }
}
