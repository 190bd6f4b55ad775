/*
 * Shows one channel and plays it in an outside app. onCreate reads the channel id from the
 * starting intent, takes the device address from Fragment_sport and the package name, then
 * JSON_HTTP_CALL asks the catalog for that id with Volley. When the answer arrives,
 * ParseJSonResponse puts the first entry's name in the title and keeps its link. The button offers
 * that link to video players through a chooser, and onDestroy stops the request queue.
 */
package com.cynotra.sport724;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class chooseplayer extends Activity {
    TextView txtname;
    Button btnServer1;

    String ch_ID, ch_Link;
    String HTTP_JSON_URL;
    JsonArrayRequest RequestOfJSonArray;
    RequestQueue requestQueue;

    String mac, pname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chooseplayer);

        txtname = findViewById(R.id.txtname);
        btnServer1 = findViewById(R.id.btnServer1);

        ch_ID = getIntent().getStringExtra("ch_ID");
        mac = Fragment_sport.getMacAddr();
        pname = getPackageName();

        btnServer1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ch_Link stays null until a response with a link has been parsed, so taps made
                // before then, or after a failed request, do nothing.
                if (ch_Link == null) {
                    return;
                }
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setDataAndType(Uri.parse(ch_Link), "video/*");
                // The chooser is titled with the channel name shown in txtname, and the inner
                // intent asks for any app that handles video at the link.
                startActivity(Intent.createChooser(i, txtname.getText()));
            }
        });
        JSON_HTTP_CALL();
    }

    public void JSON_HTTP_CALL() {
        // The query carries the package name, the device address and the channel id read in
        // onCreate, so this must run after those fields are set.
        HTTP_JSON_URL = "http://catalog.example/android/sportv5.php?package_name=" + pname + "&mac_adress=" + mac + "&id=" + ch_ID;

        RequestOfJSonArray = new JsonArrayRequest(HTTP_JSON_URL,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray array) {
                        ParseJSonResponse(array);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                    }
                });
        // Each call makes a new queue, and the field always holds the latest one, which onDestroy
        // stops.
        requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(RequestOfJSonArray);
    }

    public void ParseJSonResponse(JSONArray array) {
        try {
            // Only the first entry is used; an empty array throws here, and the catch leaves both
            // the title and the link unchanged.
            JSONObject json = array.getJSONObject(0);
            txtname.setText(json.getString("name"));
            // The name is set before the link is read, so an entry without "link" still shows its
            // name while ch_Link stays null.
            ch_Link = json.getString("link");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // requestQueue is set during onCreate through JSON_HTTP_CALL, so it is not null here.
        requestQueue.stop();
    }
}
