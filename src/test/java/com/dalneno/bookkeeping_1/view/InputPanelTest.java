/*
 * Opens AddOrUpdateActivity under Robolectric and taps the keys of its input panel to check how
 * the expression is built, evaluated and confirmed. The listener set in openPanel records each
 * confirmed amount and remark, so an empty list shows that no tap has confirmed yet.
 */
package com.dalneno.bookkeeping_1.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.dalneno.bookkeeping_1.AppTest;
import com.dalneno.bookkeeping_1.R;
import com.dalneno.bookkeeping_1.billing.view.AddOrUpdateActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class InputPanelTest extends AppTest {

    private InputPanel panel;
    private final List<Float> amounts = new ArrayList<>();
    private String remark;

    @Before
    public void openPanel() {
        AddOrUpdateActivity editor = Robolectric.buildActivity(AddOrUpdateActivity.class).setup().get();
        panel = editor.findViewById(R.id.input_panel);
        panel.setOnFinishListener(new InputPanel.OnFinishListener() {
            @Override
            public void onConfirm(float amount, String remarks, long dayStart) {
                amounts.add(amount);
                remark = remarks;
            }

            @Override
            public void onDateClick(long day) {
            }
        });
    }

    /** Taps the keys and returns the expression then shown. */
    private String type(int... keys) {
        for (int key : keys) {
            panel.findViewById(key).performClick();
        }
        return text(panel, R.id.tvExpression);
    }

    @Test
    public void expressionIsEvaluatedThenConfirmedWithCutRemark() {
        EditText remarks = panel.findViewById(R.id.etRemarks);
        // Forty-four characters are set; the field keeps 40 and shows the limit toast.
        remarks.setText("一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十多余的字");
        assertEquals(40, remarks.length());
        assertEquals("只能输入40个字", ShadowToast.getTextOfLatestToast());

        assertEquals("12.5-3+1", type(R.id.num1, R.id.num2, R.id.dot, R.id.num5, R.id.neg, R.id.num3, R.id.plus, R.id.num1));
        // While the expression holds an operator, the finish key reads = and evaluates it: 12.5 -
        // 3 + 1 = 10.5; it then reads 完成 (done), and only a further tap confirms.
        assertEquals("=", text(panel, R.id.finish));
        assertEquals("10.5", type(R.id.finish));
        assertEquals("完成", text(panel, R.id.finish));
        assertTrue(amounts.isEmpty());
        // 10.5 - 20 = -9.5; finish on a negative result keeps it and confirms nothing, and the
        // leading minus then acts as a sign: -9.5 + 20 = 10.5.
        assertEquals("-9.5", type(R.id.neg, R.id.num2, R.id.num0, R.id.finish));
        assertEquals("-9.5", type(R.id.finish));
        assertEquals("10.5", type(R.id.plus, R.id.num2, R.id.num0, R.id.finish));

        // Confirms 10.5 and passes the cut remark along.
        type(R.id.finish);
        assertEquals(List.of(10.5f), amounts);
        assertEquals(remarks.getText().toString(), remark);
    }

    @Test
    public void invalidInputIsRefused() {
        type(R.id.finish);
        // 2 followed by twelve zeros is refused with the amount-too-large toast and left as typed.
        assertEquals("2000000000000", type(R.id.num2, R.id.num0, R.id.num0, R.id.num0, R.id.num0, R.id.num0, R.id.num0,
                R.id.num0, R.id.num0, R.id.num0, R.id.num0, R.id.num0, R.id.num0, R.id.finish));
        assertEquals("金额数值过大", ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < 13; i++) {
            type(R.id.Del);
        }
        // Deleting all 13 digits shows 0 rather than an empty expression.
        assertEquals("0", text(panel, R.id.tvExpression));

        // A second dot in the same number is ignored.
        assertEquals("1.5", type(R.id.num1, R.id.dot, R.id.num5, R.id.dot));
        assertEquals("1.5-", type(R.id.neg));
        // An operator replaces a trailing one instead of being appended.
        assertEquals("1.5+", type(R.id.plus));
        assertEquals("1.5+", type(R.id.finish));
        // Finish did nothing while the expression ended in an operator, and the new number may
        // take its own dot.
        assertEquals("1.5+2.", type(R.id.num2, R.id.dot));
        assertTrue(amounts.isEmpty());
    }
}
