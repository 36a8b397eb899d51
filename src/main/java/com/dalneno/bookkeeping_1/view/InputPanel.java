/*
 * Keypad panel for entering an amount, together with remarks and a date. Key presses edit the text
 * of expressionView as a string of digits, dots, plus and minus signs, where a lone "0" means
 * nothing has been entered. When the text holds an operator, the finish key evaluates it, shows
 * the result and switches its caption from "=" back to 完成. When the text is a plain number, the
 * finish key parses it and hands the amount, the remarks text and dateMillis to the
 * OnFinishListener. Invalid input, or a value over the limit, shakes the expression sideways.
 */
package com.dalneno.bookkeeping_1.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalneno.bookkeeping_1.R;
import com.dalneno.bookkeeping_1.util.AmountUtils;
import com.dalneno.bookkeeping_1.util.DateUtils;
import com.dalneno.bookkeeping_1.util.DensityUtils;

/**
 * 记账页键盘视图
 */
public class InputPanel extends FrameLayout implements View.OnClickListener {

    private TextView key0, key1, key2, key3, key4, key5, key6, key7, key8, key9;
    private TextView negKey, plusKey, dotKey, finishKey;
    private ImageView deleteKey;
    private TextView expressionView;
    private EditText remarksEdit;
    private TextView dateView;

    /**
     * Stays 0 until setDate runs, and that 0 is what onConfirm and onDateClick receive until then.
     */
    long dateMillis = 0; //记录当前日期， 0初始化
    /**
     * Checked in initViews to show a preset amount; setAmount also updates the view directly.
     */
    boolean amountSet = false;
    float amount = 0; //记录当前金额
    /**
     * Written only by setRemarks; onConfirm reads the text from remarksEdit instead.
     */
    private String remarks = "";

    private OnFinishListener listener;

    public InputPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        initViews();
    }

    public InputPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public void setRemarks(String str){
        this.remarks = str;
        if(remarksEdit != null){
            remarksEdit.setText(remarks);
        }
    }

    //设置日期
    public void setDate(long millis){
        // Passed through getDayStart first, and that result is both tested and stored in
        // dateMillis.
        millis = DateUtils.getDayStart(millis);
        String datestr = "今天";
        // Today shows 今天, other dates in the current year show month and day, and dates in any
        // other year use the slash format.
        if(DateUtils.isToday(millis)){
            dateView.setText(datestr);
        }
        else if(DateUtils.isSameYear(millis, System.currentTimeMillis())){
            dateView.setText(DateUtils.formatMonthDay(millis));
        }
        else{
            dateView.setText(DateUtils.formatSlashDate(millis));
        }
        dateMillis = millis;
    }

    public void setAmount(float amount){
        this.amount = amount;
        amountSet = true;
        if(expressionView != null)
            expressionView.setText(AmountUtils.formatAmount(this.amount));
    }

    public void setOnFinishListener(OnFinishListener listener){
        this.listener = listener;
    }

    //设置动画时的震动距离
    private int shakeDistance = 40;

    private void initViews(){
        View v = LayoutInflater.from(getContext()).inflate(R.layout.panel_input, this);
        shakeDistance = DensityUtils.dpToPx(getContext(), 5.0f);

        key0 = findViewById(R.id.num0);
        key1 = findViewById(R.id.num1);
        key2 = findViewById(R.id.num2);
        key3 = findViewById(R.id.num3);
        key4 = findViewById(R.id.num4);
        key5 = findViewById(R.id.num5);
        key6 = findViewById(R.id.num6);
        key7 = findViewById(R.id.num7);
        key8 = findViewById(R.id.num8);
        key9 = findViewById(R.id.num9);
        negKey = findViewById(R.id.neg);
        plusKey = findViewById(R.id.plus);
        dotKey = findViewById(R.id.dot);
        deleteKey = findViewById(R.id.Del);
        finishKey = findViewById(R.id.finish);
        // Looked up on the inflated root v, while the other lookups use the panel itself, which
        // holds the same children.
        dateView = v.findViewById(R.id.date);

        key0.setOnClickListener(this);
        key1.setOnClickListener(this);
        key2.setOnClickListener(this);
        key3.setOnClickListener(this);
        key4.setOnClickListener(this);
        key5.setOnClickListener(this);
        key6.setOnClickListener(this);
        key7.setOnClickListener(this);
        key8.setOnClickListener(this);
        key9.setOnClickListener(this);
        negKey.setOnClickListener(this);
        plusKey.setOnClickListener(this);
        deleteKey.setOnClickListener(this);
        finishKey.setOnClickListener(this);
        dotKey.setOnClickListener(this);

        remarksEdit = findViewById(R.id.etRemarks);

        dateView.setOnClickListener(this);

        expressionView = findViewById(R.id.tvExpression);

        if(amountSet)
            expressionView.setText(AmountUtils.formatAmount(amount));

        remarksEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Truncating inside afterTextChanged fires the watcher again, but the length is
                // then 40, so it does not loop.
                if(s.length() > 40){
                    Toast.makeText(getContext(), "只能输入40个字", Toast.LENGTH_SHORT).show();
                    s.delete(40, s.length());
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Each key is matched by identity against the stored key views.
        if(view == key0){
            appendDigit(0);
        }
        else if(view == key1){
            appendDigit(1);
        }
        else if(view == key2){
            appendDigit(2);
        }
        else if(view == key3){
            appendDigit(3);
        }
        else if(view == key4){
            appendDigit(4);
        }
        else if(view == key5){
            appendDigit(5);
        }
        else if(view == key6){
            appendDigit(6);
        }
        else if(view == key7){
            appendDigit(7);
        }
        else if(view == key8){
            appendDigit(8);
        }
        else if(view == key9){
            appendDigit(9);
        }
        else if(view == deleteKey){
            deleteLast();
        }
        else if(view == dotKey){
            appendDot();
        }
        else if(view == negKey){
            appendMinus();
        }
        else if(view == plusKey){
            appendPlus();
        }
        else if(view == finishKey){
            calculate();
        }
        else if(view == dateView){
            // Passes back the stored day-start millis; the panel's date changes only if setDate is
            // called.
            if(this.listener != null){
                this.listener.onDateClick(this.dateMillis );
            }
        }
    }

    private void appendDigit(int digit){
        String str = expressionView.getText().toString();
        // A lone 0 is the empty state, so the first digit replaces it; after an operator, "5+0"
        // followed by 3 gives "5+03", which still parses as 3.
        if(str.length() == 1 && "0".equals(str)){
            expressionView.setText("" + digit);
        }else{
            expressionView.setText(str + digit);
        }
    }

    private void deleteLast(){
        String exp = expressionView.getText().toString();
        if(exp == null || exp.length() == 0) return;
        String newVal = exp.substring(0, exp.length() - 1);
        // Deleting the last character restores the "0" empty state instead of leaving an empty
        // string.
        if(newVal.length() == 0){
            expressionView.setText("0");
        }
        else{
            expressionView.setText(newVal);
        }
    }

    private void appendDot(){
        String last = lastChar();
        if(".".equals(last)) return;
        // 当前数字已有小数点时不再追加
        String current = expressionView.getText().toString();
        // The last number starts one past the last operator, or at 0 if there is none: for
        // "12+3.5" numberStart is 3 and a dot is found at 4, so the key is ignored.
        int numberStart = Math.max(current.lastIndexOf('+'), current.lastIndexOf('-')) + 1;
        if(current.indexOf('.', numberStart) >= 0) return;
        else if("-".equals(last) || "+".equals(last))
            expressionView.setText(expressionView.getText().toString() + "0.");
        else
            expressionView.setText(expressionView.getText().toString() + ".");
    }

    private void appendPlus(){
        String last = lastChar();
        if("+".equals(last)) return;
        // A trailing minus is swapped for a plus rather than stacking two operators, so "1-"
        // becomes "1+".
        if("-".equals(last)){
            String oldText = expressionView.getText().toString();
            String oldVal = oldText.substring(0, oldText.length() - 1);
            expressionView.setText(oldVal + "+");
            return;
        }
        appendOperator("+");
    }

    private void appendMinus(){
        String last = lastChar();
        if("-".equals(last)) return;
        if("+".equals(last)){
            String oldText = expressionView.getText().toString();
            String oldVal = oldText.substring(0, oldText.length() - 1);
            expressionView.setText(oldVal + "-");
            return;
        }
        appendOperator("-");
    }

    //仅仅追加验证过的加减操作（确保前一个是数字）
    private void appendOperator(String op){
        // While only "0" is shown no operator is added, so an expression cannot start with a sign
        // typed on the keys.
        String str = expressionView.getText().toString();
        if(str.length() == 1 && "0".equals(str)) return;
        // A trailing dot is dropped, so "12." followed by "+" becomes "12+".
        if(".".equals(lastChar())){
            expressionView.setText(str.substring(0, str.length() - 1) + op);
        }else{
            expressionView.setText(str + op);
        }
        // The caption shows "=" while an operator is present, and calculate sets it back to 完成
        // after evaluating.
        finishKey.setText("=");
    }

    private void calculate(){
        String exp = expressionView.getText().toString();
        // Nothing entered, or a trailing operator, cannot be evaluated and only shakes the
        // expression.
        if(exp.length() == 1 && "0".equals(exp)){
            shakeExpression();
            return;
        }
        String last = lastChar();
        if("+".equals(last) || "-".equals(last)){
            shakeExpression();
            return;
        }
        // Evaluates left to right with one pending sign: "12+3.5-4" adds 12, adds 3.5 and sets neg
        // at the minus, then subtracts the trailing 4, giving 11.5.
        if(exp.contains("+") || exp.contains("-")){
            StringBuffer sbf = new StringBuffer();
            boolean neg = false;
            float cur = 0;
            for(int i = 0; i < exp.length(); ++i){
                char c = exp.charAt(i);
                if(c == '+' || c == '-'){
                    // The text before an operator is taken as a number; an empty one, before
                    // the minus of a negative result, counts as 0.
                    float v = sbf.length() == 0 ? 0 : Float.parseFloat(sbf.toString());
                    if(!neg)
                        cur += v;
                    else
                        cur -= v;
                    // The operator just read applies to the next number, not to the one before it.
                    neg = (c == '-');
                    sbf.setLength(0);
                }else{
                    sbf.append(c);
                }
            }
            // Adds the final number, which has no operator after it.
            if(sbf.length() > 0){
                float v = Float.parseFloat(sbf.toString());
                if(!neg)
                    cur += v;
                else
                    cur -= v;
            }
            // The cap is 10^12, written in groups of four digits.
            if(cur > 1000_0000_0000.f){
                shakeExpression();
                Toast.makeText(getContext(), "金额数值过大", Toast.LENGTH_SHORT).show();
            }else{
                // The listener is not called here; a later press confirms once the text holds no
                // operator.
                expressionView.setText(AmountUtils.formatAmount(cur));
                finishKey.setText("完成");
            }
        }
        else{
            // Reached only when the text has no sign, so it is a plain number; this is the only
            // path that calls onConfirm.
            float amount = Float.parseFloat(expressionView.getText().toString());
            if(amount > 1000_0000_0000.f){
                Toast.makeText(getContext(), "金额数值过大", Toast.LENGTH_SHORT).show();
                shakeExpression();
                return;
            }
            if(this.listener != null){
                // Remarks are read from the edit text at this moment and are capped at 40
                // characters by the watcher.
                this.listener.onConfirm(amount, remarksEdit.getText().toString(), dateMillis);
            }
        }
    }

    private String lastChar(){
        String exp = expressionView.getText().toString();
        // Empty text yields "", which matches none of the operator or dot checks.
        if(exp == null || exp.length() == 0) return "";
        return exp.substring(exp.length() - 1);
    }

    ValueAnimator shakeAnimator;

    private void shakeExpression() {
        // Built once and reused for every later shake.
        if(shakeAnimator == null){
            shakeAnimator = ValueAnimator.ofFloat(0, 1);
            shakeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    float progress = (float) valueAnimator.getAnimatedValue();
                    //正弦曲线，振幅逐渐衰减
                    // The amplitude falls linearly from shakeDistance to 0. Three full sine cycles
                    // run over the 500 ms. At progress 0.25 the offset is 0.75 * shakeDistance *
                    // sin(1.5π) = -0.75 * shakeDistance.
                    float offset = shakeDistance - shakeDistance * progress ;
                    offset = (float) (offset * Math.sin(progress * 360 * 3 * Math.PI / 180 ));
                    expressionView.setTranslationX(offset);
                    expressionView.invalidate();
                }
            });
            shakeAnimator.setDuration(500);
        }
        // end() jumps to the final value, where the offset is 0, before start() replays from the
        // beginning, so a repeated error restarts the shake.
        shakeAnimator.end();
        shakeAnimator.start();
    }

    public interface OnFinishListener{
        /**
         * amount is the parsed float, remarks is the current edit text, and dateStartMillis is the
         * stored day start or 0.
         */
        void onConfirm(float amount, String remarks, long dateStartMillis);
        /**
         * Receives the date the panel currently holds.
         */
        void onDateClick(long currentDateMillis);
    }

}
