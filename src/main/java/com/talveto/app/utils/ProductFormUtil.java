/*
 * Builds one product form row inside a caller's container from a ProductFormBean, and keeps the
 * bean's value1 and value2 in step with what the user enters. The row can be a text or number
 * input, a pair of inputs, a single or paired picker, or a one- or two-thumb slider. initFromView
 * reads the bean's name, value type, data mode and input mode, inflates a row layout and reveals
 * one section of it. It stores that section's widgets in fields that the watchers, click, focus
 * and dialog handlers then share, so each instance tracks only the last row it built. Callers read
 * results through getProductForm, may lock the row with enableStatus, hear picker choices through
 * the public listener, and call recycle to detach the text watchers.
 */
package com.talveto.app.utils;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talveto.app.R;
import com.talveto.app.bean.ProductFormBean;
import com.talveto.app.ui.adapter.OnListClickListener;
import com.talveto.app.ui.dialog.ListSelectDialog;
import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;

import java.util.ArrayList;
import java.util.List;

public class ProductFormUtil {

    /**
     * First entry of every picker list; choosing it at position 0 clears the matching value
     * instead of storing this text.
     */
    private static final String SELECT_LIST_CANCEL = "请选择";

    /**
     * Container of whichever section the last init call revealed; enableStatus uses it, so it must
     * run after initFromView.
     */
    private LinearLayout llFormItem;//父布局

    private EditText etFirstInput;//第一个输入
    private EditText etSecondInput;//第二个输入

    private TextView tvFirstSelect;//第一个选择
    private TextView tvSecondSelect;//第二个选择

    private ListSelectDialog mListDialog;

    private ProductFormBean mProductForm;//产品表单数据

    private MyTextWatch mMyTextWatch;//输入监听回调

    private boolean mIsShowUnit = false;//是否显示单位（如果为true，则不需要在提示文字上显示填写单位的提示）
    /**
     * When true, numeric fields whose input mode is 1, 2 or 3 are rendered as sliders and skip the
     * input and picker setup.
     */
    private boolean mIsSlide = false;

    /**
     * Keeps whatever mIsShowUnit and mIsSlide already hold, false unless the five-argument
     * overload ran earlier on this instance, and registers no change callback.
     */
    public void initFromView(ViewGroup container, ProductFormBean productForm) {
        initFromView(container, productForm, null);
    }

    /**
     * The flags are stored before delegating because the three-argument overload reads them while
     * building the row.
     */
    public void initFromView(ViewGroup container, ProductFormBean productForm, MyTextWatch myTextWatch, boolean isShowUnit, boolean isSlide) {
        this.mIsShowUnit = isShowUnit;
        this.mIsSlide = isSlide;
        initFromView(container, productForm, myTextWatch);
    }

    /**
     * Only adds a name label from a separate layout; no inputs, dialog or watchers are set up, so
     * llFormItem stays unset and enableStatus cannot follow this call alone.
     */
    public void initFromViewWithTip(ViewGroup container, ProductFormBean productForm) {
        Context ctx = container.getContext();
        mProductForm = productForm;
        String formName = mProductForm.getName();
        String tips = formName + "：";
        View view = LayoutInflater.from(ctx).inflate(R.layout.item_product_purship_form, null);
        TextView tvTip = (TextView) view.findViewById(R.id.tv_name);
        tvTip.setText(tips);
        container.addView(view);

    }

    /**
     * Sections are picked in a fixed order: the slider branch first, then name-based cases, then
     * value type, so a field named 数量 (quantity) always gets an integer input whatever its value
     * type.
     */
    public void initFromView(ViewGroup container, ProductFormBean productForm, MyTextWatch myTextWatch) {

        Context ctx = container.getContext();
        mProductForm = productForm;
        mMyTextWatch = myTextWatch;
        if (mListDialog == null) {
            mListDialog = new ListSelectDialog(ctx);
        }
        String formName = mProductForm.getName();
        String valueType = mProductForm.getValueType();
        String dataMode = mProductForm.getDatamode();
        String inputMode = mProductForm.getInputmode();
        String value1 = mProductForm.getValue1();
        String value2 = mProductForm.getValue2();
        // select_value does double duty: pickers parse it as their option list, while inputs show
        // it as the unit label or the hint.
        String selectValue = mProductForm.getSelect_value();
        //初始化View
        View view = LayoutInflater.from(ctx).inflate(R.layout.item_product_from, null);
        //滑动条
        if (mIsSlide) {
            // Only the numeric value type with input modes 1 to 3 qualifies; other fields fall
            // through to the normal layout even when sliders are on.
            if ("2".equals(valueType) && ("1".equals(inputMode) || "2".equals(inputMode) || "3".equals(inputMode))) {
                //输入方式1整数，2小数，3有级别
                if ("1".equals(dataMode)) {
                    initRangeSeekBar(view, formName, inputMode);
                } else {
                    initSingelSeekBar(view, formName, inputMode);
                }
                container.addView(view);
                // Returning here skips the value, hint and watcher setup below, since the slider
                // sections write the bean from their own listener.
                return;
            }
        }

        //数量
        if ("数量".equals(formName)) {
            initOneInputView(view, formName, "1");
        } else if ("单位".equals(formName)) {
            // For 单位 (unit) a value type of 3 gives a picker and 1 gives a text field; any other
            // value type reveals no section, so the row is added with nothing visible.
            if ((mProductForm.getValueType()).equals("3")) {
                initOneSelectView(view, formName, false);
            } else if ((mProductForm.getValueType()).equals("1")) {
                initOneInputView(view, formName, "文本");
            }

        } else if ("产品类型".equals(formName)) {
            // 产品类型 (product type) always gets a picker whose options come from select_value.
            initOneSelectView(view, formName, false);
        } else if ("2".equals(valueType)) {
            // With data mode 1 the field takes a lower and an upper value: input mode 3 gives two
            // pickers over generated steps, other modes give two inputs whose keyboard follows the
            // mode.
            if ("1".equals(dataMode)) {
                //范围处理
                if ("3".equals(inputMode)) {
                    initTwoSelectView(view, formName);
                } else {
                    initTwoInputView(view, formName, inputMode);
                }
            } else {
                //单个值
                if ("3".equals(inputMode)) {
                    // Passing true makes the picker list generated numeric steps rather than
                    // options parsed from select_value.
                    initOneSelectView(view, formName, true);
                } else {
                    initOneInputView(view, formName, inputMode);
                }
            }
        } else if ("3".equals(valueType)) {
            // Value type 3 reads its options from select_value; anything not matched above falls
            // to a plain text input.
            initOneSelectView(view, formName, false);
        } else {
            //文本
            initOneInputView(view, formName, "文本");
        }

        // The text is set before the watcher is attached, so filling in the stored value does not
        // enter the watcher, rewrite value1 or fire mMyTextWatch.
        if (etFirstInput != null) {
            etFirstInput.setText(value1);
            etFirstInput.addTextChangedListener(mFirstWatcher);
            if (!mIsShowUnit) {
                //不需要显示单位
                if (!TextUtils.isEmpty(selectValue)) {
                    // An empty select_value leaves the layout's own hint; for 单位 the hint is the
                    // literal field name rather than select_value.
                    if ("单位".equals(formName)) {
                        etFirstInput.setHint("单位");
                    } else {
                        etFirstInput.setHint(selectValue);
                    }
                }
            }
        }

        if (etSecondInput != null) {
            etSecondInput.setText(value2);
            etSecondInput.addTextChangedListener(mSecondWatcher);
            if (!mIsShowUnit) {
                //不需要显示单位
                if (!TextUtils.isEmpty(selectValue)) {
                    etSecondInput.setHint(selectValue);
                }
            }
        }

        // Pickers show 点击选择 (tap to select) until a value exists; these views are only set when a
        // select section was built.
        if (tvFirstSelect != null) {
            tvFirstSelect.setText(TextUtils.isEmpty(value1) ? "点击选择" : value1);
        }
        if (tvSecondSelect != null) {
            tvSecondSelect.setText(TextUtils.isEmpty(value2) ? "点击选择" : value2);
        }
        container.addView(view);
    }

    /**
     * Label of the revealed section, overwritten by each init helper.
     */
    private TextView tvTips;

    /**
     * Two pickers for a lower and upper bound; the candidate steps go into mValues, which
     * showListDialog later filters against the other bound.
     */
    private void initTwoSelectView(View view, String name) {
        llFormItem = (LinearLayout) view.findViewById(R.id.ll_two_select);
        llFormItem.setVisibility(View.VISIBLE);
        tvTips = (TextView) view.findViewById(R.id.tv_two_select_tips);
        tvTips.setText(name + "：");
        tvFirstSelect = (TextView) view.findViewById(R.id.tv_first_select);
        tvSecondSelect = (TextView) view.findViewById(R.id.tv_secend_select);
        tvFirstSelect.setOnClickListener(mClick);
        tvSecondSelect.setOnClickListener(mClick);
        int minNum = ProductFormBean.ARRAY_MIN_NUMBER;
        int maxNum = ProductFormBean.ARRAY_MAX_NUMBER;
        // The limit only replaces the default maximum when it parses and truncates to a positive
        // int: "25.7" becomes 25, while "0.5" truncates to 0 and keeps ARRAY_MAX_NUMBER.
        if (!TextUtils.isEmpty(mProductForm.getSlideLimit()) && StringUtils.isDoubleOrFloat(mProductForm.getSlideLimit())) {
            if (((int) Float.parseFloat(mProductForm.getSlideLimit())) > 0) {
                maxNum = (int) Float.parseFloat(mProductForm.getSlideLimit());
            }
        }
        float span = ProductFormBean.ARRAY_INCREMENTAL;
        // Cleared first because mValues is shared and an earlier build on this instance may have
        // filled it.
        mValues.clear();
        // Steps are stored as float strings, so the list reads like "0.0", "0.5", "1.0" when the
        // start is 0 and the increment 0.5; showListDialog parses them back with Float.parseFloat.
        for (float i = minNum; i <= maxNum; i += span) {
            mValues.add(String.valueOf(i));
        }
        if (mIsShowUnit) {
            TextView tvUnit = (TextView) view.findViewById(R.id.tv_two_select_unit);
            tvUnit.setVisibility(View.VISIBLE);
            String selectValue = mProductForm.getSelect_value();
            if (!TextUtils.isEmpty(selectValue)) {
                tvUnit.setText(selectValue);
            } else {
                tvUnit.setText("");
            }
        }
    }

    /**
     * One picker; showTwo chooses between generated numeric steps, as in initTwoSelectView, and
     * options read from select_value.
     */
    private void initOneSelectView(View view, String name, boolean showTwo) {
        llFormItem = (LinearLayout) view.findViewById(R.id.ll_one_select);
        llFormItem.setVisibility(View.VISIBLE);
        tvTips = (TextView) view.findViewById(R.id.tv_one_select_tips);
        tvTips.setText(name + "：");
        tvFirstSelect = (TextView) view.findViewById(R.id.tv_one_select);
        tvFirstSelect.setOnClickListener(mClick);
        mValues.clear();
        if (showTwo) {
            int minNum = ProductFormBean.ARRAY_MIN_NUMBER;
            int maxNum = ProductFormBean.ARRAY_MAX_NUMBER;
            if (!TextUtils.isEmpty(mProductForm.getSlideLimit()) && StringUtils.isDoubleOrFloat(mProductForm.getSlideLimit())) {
                if (((int) Float.parseFloat(mProductForm.getSlideLimit())) > 0) {
                    maxNum = (int) Float.parseFloat(mProductForm.getSlideLimit());
                }
            }
            float span = ProductFormBean.ARRAY_INCREMENTAL;
            for (float i = minNum; i <= maxNum; i += span) {
                mValues.add(String.valueOf(i));
            }
        } else {
            String selectList = mProductForm.getSelect_value();
            if (!TextUtils.isEmpty(selectList)) {
                // The pattern matches the literal two-character separator [], so "A[]B[]" yields A
                // and B; empty pieces, such as one before a leading separator, are dropped.
                String[] options = selectList.split("\\[\\]");
                for (String option : options) {
                    if (!TextUtils.isEmpty(option)) {
                        mValues.add(option);
                    }
                }
            }
        }
        // When the list comes from select_value that text is the options, so the unit view is made
        // invisible, which keeps its space in the layout, and emptied.
        if (mIsShowUnit) {
            TextView tvUnit = (TextView) view.findViewById(R.id.tv_one_select_unit);
            if (showTwo) {
                tvUnit.setVisibility(View.VISIBLE);
                String selectValue = mProductForm.getSelect_value();
                if (!TextUtils.isEmpty(selectValue)) {
                    tvUnit.setText(selectValue);
                } else {
                    tvUnit.setText("");
                }
            } else {
                tvUnit.setVisibility(View.INVISIBLE);
                tvUnit.setText("");
            }
        }
    }

    /**
     * Two typed inputs for a lower and upper bound, with the keyboard chosen by input mode: 1
     * whole numbers, 2 numbers with a decimal point, anything else plain text.
     */
    private void initTwoInputView(View view, String name, String inputMode) {
        llFormItem = (LinearLayout) view.findViewById(R.id.ll_two_input);
        llFormItem.setVisibility(View.VISIBLE);
        tvTips = (TextView) view.findViewById(R.id.tv_two_input_tips);
        tvTips.setText(name + "：");
        etFirstInput = (EditText) view.findViewById(R.id.et_first_input);
        etSecondInput = (EditText) view.findViewById(R.id.et_secend_input);
        if ("1".equals(inputMode)) {
            etFirstInput.setInputType(InputType.TYPE_CLASS_NUMBER);
            etSecondInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else if ("2".equals(inputMode)) {
            etFirstInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            etSecondInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        } else {
            etFirstInput.setInputType(InputType.TYPE_CLASS_TEXT);
            etSecondInput.setInputType(InputType.TYPE_CLASS_TEXT);
        }
        // Only this section gets the bound check on focus loss, as it is the only one with both
        // inputs.
        etFirstInput.setOnFocusChangeListener(mFocusChange);
        etSecondInput.setOnFocusChangeListener(mFocusChange);
        if (mIsShowUnit) {
            TextView tvUnit = (TextView) view.findViewById(R.id.tv_two_input_unit);
            tvUnit.setVisibility(View.VISIBLE);
            String selectValue = mProductForm.getSelect_value();
            if (!TextUtils.isEmpty(selectValue)) {
                tvUnit.setText(selectValue);
            } else {
                tvUnit.setText("");
            }
        }
    }

    /**
     * Single input; input mode 1 or 2 gives a numeric keyboard, and callers pass 文本 (text) or any
     * other value to get plain text.
     */
    private void initOneInputView(View view, String name, String inputMode) {
        llFormItem = (LinearLayout) view.findViewById(R.id.ll_one_input);
        llFormItem.setVisibility(View.VISIBLE);
        tvTips = (TextView) view.findViewById(R.id.tv_one_input_tips);
        tvTips.setText(name + "：");
        etFirstInput = (EditText) view.findViewById(R.id.et_one_input);
        if ("1".equals(inputMode)) {
            etFirstInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else if ("2".equals(inputMode)) {
            etFirstInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        } else {
            etFirstInput.setInputType(InputType.TYPE_CLASS_TEXT);
        }
        if (mIsShowUnit) {
            TextView tvUnit = (TextView) view.findViewById(R.id.tv_one_input_unit);
            tvUnit.setVisibility(View.VISIBLE);
            String selectValue = mProductForm.getSelect_value();
            if (!TextUtils.isEmpty(selectValue)) {
                tvUnit.setText(selectValue);
            } else {
                tvUnit.setText("");
            }
        }
    }

    //单值滑动条
    private void initSingelSeekBar(View view, String name, String inputMode) {
        // Single-thumb slider from 0 to the limit; a stored value above the limit is clamped, and
        // an empty value starts at half the limit using integer division, so a limit of 25 starts
        // at 12.
        llFormItem = (LinearLayout) view.findViewById(R.id.ll_single_seekbar);
        llFormItem.setVisibility(View.VISIBLE);
        tvTips = (TextView) view.findViewById(R.id.tv_single_seekbar_tips);
        tvTips.setText(name + "：");
        mRangeSeekBar = (RangeSeekBar) view.findViewById(R.id.rs_single);
        float maxNum = ProductFormBean.ARRAY_MAX_NUMBER;
        if (!TextUtils.isEmpty(mProductForm.getSlideLimit()) && StringUtils.isDoubleOrFloat(mProductForm.getSlideLimit())) {
            if (((int) Float.parseFloat(mProductForm.getSlideLimit())) > 0) {
                maxNum = (int) Float.parseFloat(mProductForm.getSlideLimit());
            }
        }
        //value1是否大于最大值
        if (!TextUtils.isEmpty(mProductForm.getValue1()) && StringUtils.isDoubleOrFloat(mProductForm.getValue1())) {
            // Clamping writes back to the bean, so a stored "40" with a limit of 25 becomes
            // "25.0".
            if (Float.valueOf(mProductForm.getValue1()) > maxNum) {
                mProductForm.setValue1(String.valueOf(maxNum));
            }
        }
        // Each mode sets the thumb label's number pattern; a mode other than 1 to 3 would leave
        // range and pattern as the layout set them, though initFromView only routes modes 1 to 3
        // here.
        if ("1".equals(inputMode)) {
            mRangeSeekBar.setIndicatorTextDecimalFormat("0");
            mRangeSeekBar.setRange(0, maxNum, 0);
        } else if ("2".equals(inputMode)) {
            mRangeSeekBar.setIndicatorTextDecimalFormat("0.1");
            mRangeSeekBar.setRange(0, maxNum, 0);
        } else if ("3".equals(inputMode)) {
            mRangeSeekBar.setIndicatorTextDecimalFormat("0.5");
            mRangeSeekBar.setRange(0, maxNum, 0);
        }
        // A non-empty value that does not parse keeps this 0 start.
        float value1 = 0;
        if (TextUtils.isEmpty(mProductForm.getValue1())) {
            value1 = ((int) (maxNum)) / 2;
        } else if (StringUtils.isDoubleOrFloat(mProductForm.getValue1())) {
            value1 = Float.valueOf(mProductForm.getValue1());
        }
        mRangeSeekBar.setValue(value1);
        // The label is formatted with the pattern chosen above and compared as a float, so a thumb
        // sitting at the limit shows a trailing plus, e.g. 25 becomes "25+".
        String valueStr1 = mRangeSeekBar.getLeftSeekBar().getIndicatorTextDecimalFormat().format(value1);
        if (Float.valueOf(valueStr1) == maxNum) {
            //添加最大值处理 +
            mRangeSeekBar.getLeftSeekBar().setIndicatorText(valueStr1 + "+");
        }
        //显示单位隐藏单位节点
        if (mIsShowUnit) {
            TextView tvUnit = (TextView) view.findViewById(R.id.tv_single_seekbar_unit);
            tvUnit.setVisibility(View.VISIBLE);
            String selectValue = mProductForm.getSelect_value();
            if (!TextUtils.isEmpty(selectValue)) {
                tvUnit.setText(selectValue);
            } else {
                tvUnit.setText("");
            }
        }
        // Stored in a field because the listener below compares against it after this method
        // returns.
        mMaxValue = maxNum;

        // Every move writes the formatted label text, not the raw float, into value1, so the bean
        // holds the value at the precision shown.
        mRangeSeekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                String valueStr1 = mRangeSeekBar.getLeftSeekBar().getIndicatorTextDecimalFormat().format(leftValue);
                if (Float.valueOf(valueStr1) == mMaxValue) {
                    //添加最大值处理
                    mRangeSeekBar.getLeftSeekBar().setIndicatorText(valueStr1 + "+");
                } else {
                    mRangeSeekBar.getLeftSeekBar().setIndicatorText(valueStr1);
                }
                mProductForm.setValue1(valueStr1);
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }
        });
    }

    /**
     * Limit of the most recent slider, shared by whichever slider listener is active.
     */
    private float mMaxValue;

    /**
     * Also read by enableStatus to disable the slider.
     */
    private RangeSeekBar mRangeSeekBar;

    //范围滑动条
    private void initRangeSeekBar(View view, String name, String inputMode) {
        // Two-thumb slider; before showing, stored values are clamped to the limit and swapped if
        // reversed, e.g. value1 "8" and value2 "3" become 3 and 8, and these corrections are
        // written back to the bean.
        llFormItem = (LinearLayout) view.findViewById(R.id.ll_range_seekbar);
        llFormItem.setVisibility(View.VISIBLE);
        tvTips = (TextView) view.findViewById(R.id.tv_range_seekbar_tips);
        tvTips.setText(name + "：");
        mRangeSeekBar = (RangeSeekBar) view.findViewById(R.id.rs_range);
        float maxNum = ProductFormBean.ARRAY_MAX_NUMBER;
        if (!TextUtils.isEmpty(mProductForm.getSlideLimit()) && StringUtils.isDoubleOrFloat(mProductForm.getSlideLimit())) {
            if (((int) Float.parseFloat(mProductForm.getSlideLimit())) > 0) {
                maxNum = (int) Float.parseFloat(mProductForm.getSlideLimit());
            }
        }

        //value1是否大于最大值
        if (!TextUtils.isEmpty(mProductForm.getValue1()) && StringUtils.isDoubleOrFloat(mProductForm.getValue1())) {
            if (Float.valueOf(mProductForm.getValue1()) > maxNum) {
                mProductForm.setValue1(String.valueOf(maxNum));
            }
        }
        //value2是否大于最大值
        if (!TextUtils.isEmpty(mProductForm.getValue2()) && StringUtils.isDoubleOrFloat(mProductForm.getValue2())) {
            if (Float.valueOf(mProductForm.getValue2()) > maxNum) {
                mProductForm.setValue2(String.valueOf(maxNum));
            }
        }
        //value1是否大于value2
        if (
                !TextUtils.isEmpty(mProductForm.getValue1()) && StringUtils.isDoubleOrFloat(mProductForm.getValue1()) &&
                        !TextUtils.isEmpty(mProductForm.getValue2()) && StringUtils.isDoubleOrFloat(mProductForm.getValue2())
                ) {
            if (Float.valueOf(mProductForm.getValue1()) > Float.valueOf(mProductForm.getValue2())) {
                String value1 = mProductForm.getValue1();
                mProductForm.setValue1(mProductForm.getValue2());
                mProductForm.setValue2(value1);
            }
        }

        if ("1".equals(inputMode)) {
            mRangeSeekBar.setIndicatorTextDecimalFormat("0");
            mRangeSeekBar.setRange(0, maxNum, 0);
        } else if ("2".equals(inputMode)) {
            mRangeSeekBar.setIndicatorTextDecimalFormat("0.1");
            mRangeSeekBar.setRange(0, maxNum, 0);
        } else if ("3".equals(inputMode)) {
            mRangeSeekBar.setIndicatorTextDecimalFormat("0.5");
            mRangeSeekBar.setRange(0, maxNum, 0);
        }
        float value1 = 0;
        float value2 = 0;
        if (!TextUtils.isEmpty(mProductForm.getValue1()) && StringUtils.isDoubleOrFloat(mProductForm.getValue1())) {
            value1 = Float.parseFloat(mProductForm.getValue1());
        }
        // An unset or unparsable upper value defaults to the limit while the lower one defaults to
        // 0, so an empty field spans the whole range.
        value2 = maxNum;
        if (!TextUtils.isEmpty(mProductForm.getValue2()) && StringUtils.isDoubleOrFloat(mProductForm.getValue2())) {
            value2 = Float.parseFloat(mProductForm.getValue2());
        }
        mRangeSeekBar.setValue(value1, value2);
        // Only the right thumb's label is checked against the limit, here and in the listener
        // below.
        String valueStr2 = mRangeSeekBar.getRightSeekBar().getIndicatorTextDecimalFormat().format(value2);
        if (Float.valueOf(valueStr2) == maxNum) {
            //添加最大值处理 +
            mRangeSeekBar.getRightSeekBar().setIndicatorText(valueStr2 + "+");
        }

        //是否显示单位
        if (mIsShowUnit) {
            TextView tvUnit = (TextView) view.findViewById(R.id.tv_range_seekbar_unit);
            tvUnit.setVisibility(View.VISIBLE);
            String selectValue = mProductForm.getSelect_value();
            if (!TextUtils.isEmpty(selectValue)) {
                tvUnit.setText(selectValue);
            } else {
                tvUnit.setText("");
            }
        }
        mMaxValue = maxNum;

        // Both bounds are written back as formatted label text on every change.
        mRangeSeekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                String valueStr1 = mRangeSeekBar.getLeftSeekBar().getIndicatorTextDecimalFormat().format(leftValue);
                String valueStr2 = mRangeSeekBar.getRightSeekBar().getIndicatorTextDecimalFormat().format(rightValue);
                if (Float.valueOf(valueStr2) == mMaxValue) {
                    //添加最大值处理
                    mRangeSeekBar.getRightSeekBar().setIndicatorText(valueStr2 + "+");
                } else {
                    mRangeSeekBar.getRightSeekBar().setIndicatorText(valueStr2);
                }
                mProductForm.setValue1(valueStr1);
                mProductForm.setValue2(valueStr2);
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }
        });
    }


    /**
     * 显示选择列表，范围选择时只显示区间内的数据
     */
    private void showListDialog(final boolean isFirst) {
        // Builds the list fresh on each open: the cancel entry, then for a ranged field with input
        // mode 3 only the steps strictly below value2 for the first picker or strictly above
        // value1 for the second; e.g. with steps 0.0 to 3.0 by 0.5 and value2 "2.0", the first
        // picker offers 0.0 to 1.5.
        final List<String> values = new ArrayList<>();
        final String dataMode = mProductForm.getDatamode();
        final String inputMode = mProductForm.getInputmode();
        String value1 = mProductForm.getValue1();
        String value2 = mProductForm.getValue2();
        values.add(SELECT_LIST_CANCEL);
        //范围区间
        if ("1".equals(dataMode) && "3".equals(inputMode)) {
            if (isFirst) {
                //第一个选择
                if (StringUtils.isFloat(value2)) {
                    float maxValue = Float.parseFloat(value2);
                    for (int i = 0; i < mValues.size(); i++) {
                        String value = mValues.get(i);
                        if (Float.parseFloat(value) < maxValue) {
                            values.add(value);
                        }
                    }
                }
            } else {
                //第二个选择
                if (StringUtils.isFloat(value1)) {
                    float minValue = Float.parseFloat(value1);
                    for (int i = 0; i < mValues.size(); i++) {
                        String value = mValues.get(i);
                        if (Float.parseFloat(value) > minValue) {
                            values.add(value);
                        }
                    }
                }
            }
        }
        // Size 1 means only the cancel entry was added, either because no filtering applied or no
        // step passed it (value2 "0.0" leaves nothing below), so every step in mValues is offered.
        if (values.size() == 1) {
            values.addAll(mValues);
        }
        // The handler captures this call's values list, so positions map to the list shown, not to
        // mValues.
        mListDialog.setListClick(new OnListClickListener() {
            @Override
            public void onItemClick(int position) {
                if (isFirst) {
                    //第一个选择
                    String value = values.get(position);
                    String ID = mProductForm.getId() == null ? "" : mProductForm.getId();
                    String name = mProductForm.getName() == null ? "" : mProductForm.getName();
                    // Position 0 is always the cancel entry added above; choosing it clears value1
                    // and the label and reports an empty value.
                    if (position == 0 && SELECT_LIST_CANCEL.equalsIgnoreCase(value)) {
                        //选择“请选择”，清空选中项
                        mProductForm.setValue1("");
                        tvFirstSelect.setText("点击选择");
                        // Callers must assign listener before a picker is used, as it is called
                        // directly here.
                        listener.optionValueBlock(ID, name, "");
                    } else {
                        mProductForm.setValue1(value);
                        tvFirstSelect.setText(value);
                        // A real first choice is reported only when the bean has both an id and a
                        // name; the second picker reports regardless, with empty strings for
                        // missing ones.
                        if (mProductForm.getId() != null && mProductForm.getName() != null) {
                            listener.optionValueBlock(ID, name, value);
                        }
                    }
                } else {
                    //第二个选择
                    String value = values.get(position);
                    String ID = mProductForm.getId() == null ? "" : mProductForm.getId();
                    String name = mProductForm.getName() == null ? "" : mProductForm.getName();
                    if (position == 0 && SELECT_LIST_CANCEL.equalsIgnoreCase(value)) {
                        //选择“请选择”，清空选中项
                        mProductForm.setValue2("");
                        tvSecondSelect.setText("点击选择");
                        listener.optionValueBlock(ID, name, "");
                    } else {
                        mProductForm.setValue2(value);
                        tvSecondSelect.setText(value);
                        listener.optionValueBlock(ID, name, value);
                    }
                }
                mListDialog.dismiss();
            }
        });
        mListDialog.show();
        mListDialog.setListData(values);
    }

    public ProductFormUtilListener listener;

    /**
     * Receives the field id, name and chosen text, empty when cleared, after each picker choice.
     */
    public interface ProductFormUtilListener {

        void optionValueBlock(String optionId, String name, String value);

    }

    //点击
    private View.OnClickListener mClick = new View.OnClickListener() {
        // Both the single picker and the lower picker open the first-value list, and the upper
        // picker opens the second; enableStatus replaces this listener when it locks the row.
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_one_select:
                case R.id.tv_first_select:
                    //第一个选择值
                    showListDialog(true);
                    break;
                case R.id.tv_secend_select:
                    //第二个选择值
                    showListDialog(false);
                    break;
            }
        }
    };

    //焦点获取
    private View.OnFocusChangeListener mFocusChange = new View.OnFocusChangeListener() {
        // On leaving either bound input, if both hold floats and the lower exceeds the upper, the
        // field just left is cleared with a toast naming the field; e.g. lower 10 and upper 5
        // clears the upper when focus leaves it. Empty or non-numeric text skips the check.
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) {
                //失去焦点
                String value1 = etFirstInput.getText().toString();
                String value2 = etSecondInput.getText().toString();
                if (StringUtils.isFloat(value1) && StringUtils.isFloat(value2)) {
                    float firstV = Float.parseFloat(value1);
                    float secondV = Float.parseFloat(value2);
                    String name = mProductForm.getName();
                    switch (v.getId()) {
                        case R.id.et_first_input:
                            //最小值
                            if (firstV > secondV) {
                                ToastMaster.toast(name + "的最小值输入有误");
                                // Clearing the text runs mFirstWatcher, so value1 in the bean also
                                // becomes empty.
                                etFirstInput.setText("");
                            }
                            break;
                        case R.id.et_secend_input:
                            //最大值
                            if (firstV > secondV) {
                                ToastMaster.toast(name + "的最大值输入有误");
                                etSecondInput.setText("");
                            }
                            break;
                    }
                }
            }
        }
    };

    /**
     * 实时更新
     */
    private android.text.TextWatcher mFirstWatcher = new android.text.TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            //文本内容改变
            String value = s.toString();
            // Rewriting the text from inside this callback re-enters it once with the shortened
            // text, which getEditTextValue then leaves alone, so value1 ends as the shortened
            // text, e.g. "3.14" becomes "3.1".
            String nValue = getEditTextValue(value);
            if (!TextUtils.isEmpty(nValue)) {
                //小数位数超出，截断后回填
                etFirstInput.setText(nValue);
                // Puts the cursor back at the end, because the setText above does not keep it
                // where the user was typing.
                etFirstInput.setSelection(nValue.length());
                mProductForm.setValue1(nValue);
            } else {
                mProductForm.setValue1(value);
            }
            // Fires on every change, including the inner re-entry caused by a rewrite, so a
            // shortened entry notifies twice.
            if (mMyTextWatch != null) {
                mMyTextWatch.onTextChanged();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Same flow as mFirstWatcher, applied to the upper input and value2.
     */
    private android.text.TextWatcher mSecondWatcher = new android.text.TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            //文本内容改变
            String value = s.toString();
            String nValue = getEditTextValue(value);
            if (!TextUtils.isEmpty(nValue)) {
                //小数位数超出，截断后回填
                etSecondInput.setText(nValue);
                etSecondInput.setSelection(nValue.length());
                mProductForm.setValue2(nValue);
            } else {
                mProductForm.setValue2(value);
            }
            if (mMyTextWatch != null) {
                mMyTextWatch.onTextChanged();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * 对输入框内的小数进行约束
     */
    private String getEditTextValue(String value) {
        // Returns a shortened string only when input mode is 2 and the text has one decimal point
        // followed by more than one digit: "12.345" gives "12.3", while "12.3", "12.", "12" and
        // "1.2.3" give null, meaning the caller keeps the text as typed.
        if ("2".equals(mProductForm.getInputmode())) {
            //小数
            String[] str = value.split("\\.");
            if (str.length == 2) {
                String sec = str[1];
                if (!TextUtils.isEmpty(sec)) {
                    if (sec.length() > 1) {
                        //大于一位小数
                        String nValue = str[0] + "." + str[1].substring(0, 1);
                        return nValue;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Candidate picker entries for the last select section built; refilled by the init helpers,
     * read by showListDialog and cleared by recycle.
     */
    private List<String> mValues = new ArrayList<>();

    /**
     * 控件的状态
     */
    public void enableStatus(Boolean isEdit, View.OnClickListener mClickListener) {
        // Only locks: with isEdit true nothing changes, and nothing here undoes an earlier lock.
        // Locked inputs lose focusability so taps reach the given listener instead of editing, and
        // the pickers' mClick is replaced, so they stop opening the dialog.
        if (!isEdit) {
            llFormItem.setFocusableInTouchMode(false);
            llFormItem.setFocusable(false);
            if (etFirstInput != null) {
                etFirstInput.setOnClickListener(mClickListener);
                etFirstInput.setFocusableInTouchMode(false);
                etFirstInput.setFocusable(false);
            }
            if (etSecondInput != null) {
                etSecondInput.setOnClickListener(mClickListener);
                etSecondInput.setFocusableInTouchMode(false);
                etSecondInput.setFocusable(false);
            }
            if (tvFirstSelect != null) {
                tvFirstSelect.setOnClickListener(mClickListener);
            }
            if (tvSecondSelect != null) {
                tvSecondSelect.setOnClickListener(mClickListener);
            }
            if (mRangeSeekBar != null) {
                mRangeSeekBar.setEnabled(false);
            }
            llFormItem.setOnClickListener(mClickListener);
        }
    }

    /**
     * 获取
     */
    public ProductFormBean getProductForm() {
        // Returns the same bean the row has been writing into, so it reflects typed, picked and
        // slid values; after recycle it is null.
        return mProductForm;
    }

    /**
     * Detaches the watchers before dropping the references, so later text changes on those views
     * no longer write into a bean; llFormItem, the slider, the dialog and listener stay set.
     */
    public void recycle() {
        if (etFirstInput != null) {
            etFirstInput.removeTextChangedListener(mFirstWatcher);
        }
        if (etSecondInput != null) {
            etSecondInput.removeTextChangedListener(mSecondWatcher);
        }
        etFirstInput = null;
        etSecondInput = null;
        tvFirstSelect = null;
        tvSecondSelect = null;
        mProductForm = null;
        mValues.clear();
    }

    /**
     * Called after every text change in either input and carries no value; callers read the bean
     * through getProductForm.
     */
    public interface MyTextWatch {
        void onTextChanged();
    }

}
