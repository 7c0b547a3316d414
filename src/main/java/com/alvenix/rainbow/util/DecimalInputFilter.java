/*
 * Restricts an EditText to decimal input. An InputFilter caps the digits after the point and
 * limits the total length to 35. A TextWatcher then prefixes a leading point with 0, trims the
 * last character while the value exceeds the limit, and otherwise passes the text to the static
 * listener.
 */
package com.alvenix.rainbow.util;

import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.widget.EditText;

import java.math.BigDecimal;

/**
 * 数字过滤器
 * 
 */
public class DecimalInputFilter {
	/**
	 * Static, so one listener serves every bound field; it hears only values afterTextChanged
	 * keeps.
	 */
	static TextChangeListener listener;

	/**
	 * 检查可输入数据中是否包含2位小数，最大长度
	 * 
	 * */

	public static void bindDecimal(final EditText text, double limit) {
		// Going through Double.toString makes the BigDecimal hold the decimal as printed, e.g.
		// 999.99, not the double's exact binary expansion.
		bindDecimalLimit(text, 2, new BigDecimal(Double.toString(limit)));
	}

	/**
	 * 限制小数位数为 count，并限制数值不超过 limit
	 * 
	 * */

	public static void bindDecimalLimit(final EditText text, final int count,
			final BigDecimal limit) {
		text.setFilters(new InputFilter[] {
				new InputFilter() {
					@Override
					public CharSequence filter(CharSequence source, int start,
							int end, Spanned dest, int dstart, int dend) {
						if ("".equals(source.toString())) {
							return null;
						}
						String dValue = dest.toString();
						// With count 2, dest "12.3" and the cursor after the point, typing "45"
						// gives diff 1 and keeps only "4". Edits before the point pass unchanged,
						// and text with no digit after a point is not limited here.
						String[] splitArray = dValue.split("\\.");
						if (splitArray.length > 1) {
							String dotValue = splitArray[1];
							if (dValue.indexOf(".") < dstart) {
								int diff = count - dotValue.length();
								if (source.length() + dotValue.length() > count) {
									return source.subSequence(0, diff);
								}
							} else {
								return source;
							}
						}
						return null;
					}
				}, new InputFilter.LengthFilter(35) });
		text.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String value = s.toString();
				// A leading point becomes "0." plus the rest; setText runs this watcher again on
				// the new text, which then takes the else branch.
				if (s.toString().indexOf(".") == 0) {
					value = "0" + value;
					text.setText(value);
					text.setSelection(value.length());
				} else {
					// maxValue is the limit's integer part, "999" for 999.99, so values of three
					// or more characters are compared; "1000" becomes "100", and setText re-enters
					// this watcher to check the shorter text.
					String maxValue = "" + limit.toBigInteger().longValue();
					if (value.length() > maxValue.length() - 1
							&& Double.parseDouble(value) > limit.doubleValue()) {
						value = value.substring(0, value.length() - 1);
						text.setText(value);
						try {
							LogUtil.log("value.length()="+value.length());
							text.setSelection(value.length());
						} catch (Exception e) {
						}
					} else {
						if (listener != null) {
							listener.onValueChanged(value);
						}
					}
				}
			}
		});
	}

	// 监听观察者
	public interface TextChangeListener {
		public void onValueChanged(String value);
	}
}
