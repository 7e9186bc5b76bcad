/*
 * Imports city address records from seven asset files into the local address database on the
 * IntentService worker thread. onHandleIntent reads each asset as text through getAssetString,
 * drops its first character, parses the rest as a JSON array of objects with "code", "name" and
 * "superior", and stores each one as an AddressInfo. When a query with no selection returns null,
 * every record is inserted without checks. Otherwise each record is inserted only if a query on
 * its code returns null, so codes already stored are skipped and never updated.
 */
package com.fennoro.olftb.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.fennoro.olftb.bean.AddressInfo;
import com.fennoro.olftb.db.AddressInfoDB;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 将assets中的城市地址数据(编号、名称、上级编号)导入本地地址数据库
 */
public class InsertAddressServeice extends IntentService {

    /**
     * Asset names read in this order; adding a file here is enough to have it imported by both
     * branches.
     */
    private String[] txt = {"city1.txt", "city2.txt", "city3.txt", "city4.txt",
            "city5.txt", "city6.txt", "city7.txt"};

    public InsertAddressServeice() {
        super("InsertAddressServeice");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        AddressInfoDB addressDB = AddressInfoDB.getInstance(getBaseContext());

        if (addressDB.queryAddress(null, null) == null) {

            for (int i = 0; i < txt.length; i++) {
                String name = txt[i];
                String addressJson = getAssetString(name, getBaseContext());

                try {
                    // The first character of the asset text is dropped before parsing, so the JSON
                    // array must start at the second character of each file.
                    String substring = addressJson.substring(1);
                    JSONArray jsonArray = new JSONArray(substring);
                    for (int j = 0; j < jsonArray.length(); j++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(j);
                        AddressInfo info = new AddressInfo();
                        String code = jsonObject.getString("code");
                        String addressName = jsonObject.getString("name");
                        String superior = jsonObject.getString("superior");
                        info.setCode(code);
                        info.setName(addressName);
                        info.setSuperior(superior);
                        // No per-code check in this branch, so each record in the files becomes
                        // one insert.
                        addressDB.insertAddress(info);
                    }
                } catch (JSONException e) {
                    // A bad entry aborts the rest of this file only; rows already inserted from it
                    // stay, and the loop goes on with the next file.
                    e.printStackTrace();
                }
            }
        } else {
            for (int i = 0; i < txt.length; i++) {
                String name = txt[i];
                String addressJson = getAssetString(name, getBaseContext());

                // Catching Exception also covers an empty string from a failed read, where
                // substring(1) throws, so one unreadable file skips only that file.
                try {
                    String substring = addressJson.substring(1);
                    JSONArray jsonArray = new JSONArray(substring);
                    for (int j = 0; j < jsonArray.length(); j++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(j);
                        AddressInfo info = new AddressInfo();
                        String code = jsonObject.getString("code");
                        String addressName = jsonObject.getString("name");
                        String superior = jsonObject.getString("superior");
                        info.setCode(code);
                        info.setName(addressName);
                        info.setSuperior(superior);

                        // One lookup per record; with 3000 records across the files this means
                        // 3000 queries even when nothing is new.
                        if (addressDB.queryAddress("code=?", new String[]{jsonObject.getString("code")}) == null) {
                            addressDB.insertAddress(info);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads the whole asset as UTF-8 and appends "\n" after every line, the last one included, so
     * lines "a" and "b" give "a\nb\n". Returns "" if opening or reading fails.
     */
    public static String getAssetString(String fileName, Context context) {
        BufferedReader bufferedReader = null;
        String data = "";
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(
                    context.getAssets().open(fileName), StandardCharsets.UTF_8));
            String line = "";
            StringBuilder result = new StringBuilder();
            while ((line = bufferedReader.readLine()) != null)
                result.append(line).append("\n");
            data = result.toString();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            // The reader is closed in finally on both paths; a failure while closing is only
            // logged and the text already read is still returned.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return data;
    }
}
