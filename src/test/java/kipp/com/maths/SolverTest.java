/*
 * Drives the quadratic-solver screen through its widgets under Robolectric and pins the exact text
 * it produces. The solve helper types a, b and c into the three boxes, clicks solve and reads back
 * the roots line. The steps helper clicks a method button and reads the shared steps view, so it
 * is only useful once solve has produced roots. Each test starts from an activity freshly built in
 * open, but calls within one test share the same screen and its state.
 */
package kipp.com.maths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import kipp.com.kipp.R;

@RunWith(RobolectricTestRunner.class)
public class SolverTest {

    private MainTin solver;

    @Before
    public void open() {
        solver = Robolectric.buildActivity(MainTin.class).setup().get();
    }

    /**
     * Returns only the roots line; the step text has to be fetched separately with steps after
     * this call.
     */
    private String solve(String a, String b, String c) {
        ((EditText) solver.findViewById(R.id.forA)).setText(a);
        ((EditText) solver.findViewById(R.id.forB)).setText(b);
        ((EditText) solver.findViewById(R.id.forC)).setText(c);
        solver.findViewById(R.id.solveId).performClick();
        return text(R.id.xIds);
    }

    private String text(int id) {
        return ((TextView) solver.findViewById(id)).getText().toString();
    }

    /**
     * Both method buttons are read back through the same showStep view.
     */
    private String steps(int button) {
        solver.findViewById(button).performClick();
        return text(R.id.showStep);
    }

    @Test
    public void solveShowsRootsThenFactorAndSquareStepsAndClearEmptiesAll() {
        // For a=1, b=-3, c=2 the discriminant is 9-8=1, giving (3±1)/2, so the larger root 2.0
        // comes first; both step buttons are visible once roots are shown.
        assertEquals("x = 2.0 or x = 1.0", solve("1", "-3", "2"));
        assertEquals(View.VISIBLE, solver.findViewById(R.id.factorzId).getVisibility());
        assertEquals(View.VISIBLE, solver.findViewById(R.id.completzId).getVisibility());

        String factor = steps(R.id.factorzId);
        assertEquals(View.VISIBLE, solver.findViewById(R.id.showStep).getVisibility());
        // Step lines are numbered with a digit followed by "--->", and the exact spacing after the
        // arrow is part of what is checked.
        assertTrue(factor, factor.contains("4--->   (x - 2)(x - 1) = 0"));
        assertTrue(factor, factor.contains("6--->   x =   2    or    1"));

        String square = steps(R.id.completzId);
        // The completing-the-square steps restate the equation with its leading coefficient
        // printed even when it is 1, and end with the same roots line that solve shows.
        assertTrue(square, square.contains("1--->\t1x\u00b2 - 3x + 2 = 0"));
        assertTrue(square, square.endsWith("9--->   x = 2.0 or x = 1.0"));

        // Clearing must empty the three inputs, the roots and the steps, and hide both step
        // buttons again.
        solver.findViewById(R.id.clearButton).performClick();
        for (int id : new int[]{R.id.forA, R.id.forB, R.id.forC, R.id.xIds, R.id.showStep}) {
            assertEquals("", text(id));
        }
        assertEquals(View.INVISIBLE, solver.findViewById(R.id.factorzId).getVisibility());
        assertEquals(View.INVISIBLE, solver.findViewById(R.id.completzId).getVisibility());
    }

    @Test
    public void rootsRealCutToThreeDecimalsOrComplexAndAnEmptyBoxIsTold() {
        // (-1±√5)/2 is 0.6180… and -1.6180…, shown to three decimals, while roots like 2.0 keep a
        // single decimal.
        assertEquals("x = 0.618 or x = -1.618", solve("1", "1", "-1"));
        // With a negative a the roots come out in the opposite order to the matching a=1 case
        // above: 1.0 before 2.0.
        assertEquals("x = 1.0 or x = 2.0", solve("-1", "3", "-2"));
        // Here b²-4ac = 4-20 = -16, so the square root of 16 becomes the imaginary part j4.0,
        // while -b stays printed as the whole number -2.
        assertEquals("x = (-2+j4.0)/2  or  x = (-2-j4.0)/2", solve("1", "2", "5"));
        // Complex roots cannot be factored, so the factor button raises a toast pointing to
        // completing the square instead of writing steps.
        steps(R.id.factorzId);
        assertEquals("Factorization cant solve this problem\n Try completing the square method",
                ShadowToast.getTextOfLatestToast());
        assertTrue(steps(R.id.completzId).endsWith("9--->   x = (-2+j4.0)/2  or  x = (-2-j4.0)/2"));

        solver.findViewById(R.id.clearButton).performClick();
        // An empty box stops solving with a toast, and the roots line stays blank because clear
        // emptied it first.
        solve("1", "", "2");
        assertEquals("Provide values in all the boxes", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(R.id.xIds));
    }

    @Test
    public void factorStepsForEachSignCaseLeadingCoefficientAndNegativeA() {
        // Covers a=1 with b and c both negative: -8 splits into -4 and 2, which sum to -2.
        solve("1", "-2", "-8");
        String s = steps(R.id.factorzId);
        assertTrue(s, s.contains("1--->\tx\u00b2 - 2x - 8 = 0"));
        assertTrue(s, s.contains("4--->   (x - 4)(x + 2) = 0"));
        assertTrue(s, s.contains("6--->   x =   4    or    -2"));

        solve("1", "5", "6");
        s = steps(R.id.factorzId);
        assertTrue(s, s.contains("4--->   (x + 2)(x + 3) = 0"));
        assertTrue(s, s.contains("6--->   x =   -2    or    -3"));

        // With a not equal to 1 the steps group terms: 2·3=6 splits into 2 and 3, giving
        // 2x(x+1)+3(x+1), and the second root stays the fraction -3/2; these lines use a tab after
        // the arrow rather than spaces.
        solve("2", "5", "3");
        s = steps(R.id.factorzId);
        assertTrue(s, s.contains("3--->\t2x(x + 1) + 3(x + 1) = 0"));
        assertTrue(s, s.contains("4--->\t(x + 1)(2x + 3) = 0"));
        assertTrue(s, s.contains("6--->\tx = -1    or    -3/2"));

        solve("2", "7", "3");
        assertTrue(steps(R.id.factorzId).contains("4--->\t(2x + 1)(x + 3) = 0"));

        // For 2x²-5x+3 the second factor keeps its coefficient written out as 1x.
        solve("2", "-5", "3");
        s = steps(R.id.factorzId);
        assertTrue(s, s.contains("4--->   (2x - 3)(1x - 1) = 0"));
        assertTrue(s, s.contains("5--->   2x - 3 = 0   or   1x - 1 = 0"));

        // 2x²+4x+2 is shown as (x+1)(x+1), with the common factor 2 not written.
        solve("2", "4", "2");
        assertTrue(steps(R.id.factorzId).contains("4--->   (x + 1)(x + 1) = 0"));

        // With a negative a, both methods work on the sign-flipped equation x² - 3x + 2 and give
        // the same factors as in the first test.
        solve("-1", "3", "-2");
        assertTrue(steps(R.id.factorzId).contains("4--->   (x - 2)(x - 1) = 0"));
        assertTrue(steps(R.id.completzId).contains("1--->\t1x\u00b2 - 3x + 2 = 0"));
    }

    @Test
    public void menuAboutAndQuit() {
        // The menu button opens a list dialog: item 0 opens a second, different dialog and item 1
        // finishes the activity.
        solver.findViewById(R.id.menuId).performClick();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(menu).clickOnItem(0);
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(menu, about);
        assertTrue(about.isShowing());
        solver.findViewById(R.id.menuId).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertTrue(solver.isFinishing());
    }
}
