/*
 * Lists the phone's contacts and opens SearchAddActivity with the number of the one tapped.
 * onCreate reads every phone row from the contacts provider into mContacts before building the
 * adapter. Each map holds a name key and a phone key, which the adapter binds to the two text
 * lines of a standard list item. A click on the back view finishes the screen.
 */
package com.my.contract;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.lorvazo.ican100.R;
import com.lorvazo.ican100.ui.SearchAddActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 手机联系人：点击联系人用其号码搜索好友
 */
public class ContractActivity extends Activity implements View.OnClickListener {

	/**
	 * Holds one map per phone row, so a contact with two numbers appears twice. List positions
	 * equal indexes into this list.
	 */
	private ArrayList<HashMap<String, String>> mContacts = new ArrayList<HashMap<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contract);
		findViewById(R.id.back).setOnClickListener(this);
		// The list is filled before setAdapter, so the adapter sees every row without a change
		// notification.
		readContacts();
		ListView listView = (ListView) findViewById(R.id.country_lvcountry);
		listView.setAdapter(new SimpleAdapter(this, mContacts,
				android.R.layout.simple_list_item_2, new String[] { "name", "phone" },
				new int[] { android.R.id.text1, android.R.id.text2 }));
		// The tapped number reaches SearchAddActivity as the phone extra.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 只保留数字，例如 "138-0013 8000" 变成 "13800138000"
				String phone = mContacts.get(position).get("phone").replaceAll("[^0-9]", "");
				Intent intent = new Intent(ContractActivity.this, SearchAddActivity.class);
				intent.putExtra("phone", phone);
				startActivity(intent);
			}
		});
	}

	/**
	 * 读取手机联系人的姓名和号码
	 */
	private void readContacts() {
		// The projection order fixes the columns read below: 0 is the display name and 1 is the
		// number.
		Cursor cursor = getContentResolver().query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
						ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, null);
		// A null cursor leaves the list empty.
		if (cursor == null) {
			return;
		}
		while (cursor.moveToNext()) {
			HashMap<String, String> contact = new HashMap<String, String>();
			contact.put("name", cursor.getString(0));
			contact.put("phone", cursor.getString(1));
			mContacts.add(contact);
		}
		cursor.close();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}
}
