/*
 * Success screen: parses the "payJson" extra as JSON and shows its orderTime, subMerName and
 * orderId. Tapping either bt_gotoshophome or tv_cp reports success through the static
 * PayUtils.callBack, with tranCode JFT_PAY_SUCESS and payMethod "15", then finishes. If payJson
 * does not parse, initView never runs, so no text and no click listeners are set.
 */
package com.icbc.ndf.jft;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.icbc.ndf.jft.contants.Constants;
import com.icbc.ndf.jft.contants.PayResultVO;
import com.icbc.ndf.jft.utils.PayUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SucessActivity extends Activity{
	private Button bt_gotoshophome;
	private TextView tv_suoid;
	private TextView tv_suoi;
	private TextView tv_sumername;
	private TextView	tv_cp;
	
	private String payJson;

	private void initView(JSONObject jsonObject) {
		
		this.bt_gotoshophome = this.findViewById(R.id.bt_gotoshophome);
		this.tv_suoid = this.findViewById(R.id.tv_suoid);
		this.tv_suoi = this.findViewById(R.id.tv_suoi);
		this.tv_sumername = this.findViewById(R.id.tv_sumername);
		this.tv_cp = this.findViewById(R.id.tv_cp);
		
		// optString returns "" for missing keys, so a missing field leaves the label with only its
		// prefix, such as "订单号:".
		String orderId = jsonObject.optString("orderId");
		String subMerName = jsonObject.optString("subMerName");
		String orderTime = jsonObject.optString("orderTime");
	
		this.tv_suoid.setText("交易时间:"+orderTime);
		this.tv_sumername.setText(subMerName+"");
		this.tv_suoi.setText("订单号:"+orderId);
		
		this.bt_gotoshophome.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			PayResultVO payResultVO=new PayResultVO();
			payResultVO.tranCode=Constants.JFT_PAY_SUCESS;
			payResultVO.payMethod="15";
				// PayUtils.callBack is static and is not set here; if it is null when this runs, a
				// NullPointerException is thrown before finish().
				PayUtils.callBack.onSuccess(payResultVO);
				finish();
			}
		});
		// Same result as the shop-home button: a success report with payMethod "15", then
		// finish().
		this.tv_cp.setOnClickListener(new View.OnClickListener() {
			
			
			@Override
			public void onClick(View v) {
				PayResultVO payResultVO=new PayResultVO();
				payResultVO.tranCode=Constants.JFT_PAY_SUCESS;
				payResultVO.payMethod="15";
				PayUtils.callBack.onSuccess(payResultVO);;
				finish();
			}
		});

	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sucessactivity);
		payJson = getIntent().getStringExtra("payJson");
		try {
			JSONObject  jsonObject=new JSONObject(payJson);
			initView(jsonObject);
		} catch (JSONException e) {
			// A parse failure is only logged; the screen stays on the bare layout.
			e.printStackTrace();
		}

	}
	
	
	
}
