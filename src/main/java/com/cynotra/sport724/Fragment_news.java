/*
 * Lists entries fetched as a JSON array over HTTP, filters them by the search box, and opens
 * chooseplayer with the id of a tapped row. onViewCreated sets up the search listener and triggers
 * the first load. JSON_HTTP_CALL builds the URL from the query, cancels the previous request and
 * queues a new one. A successful response goes to ParseJSonResponse, which rebuilds the parallel
 * lists and a new RecyclerViewAdapter2019. The listener added in OnClique then turns a tap
 * position into a ch_ID lookup, and the progress dialog opened on query change is closed on
 * success or error.
 */
package com.cynotra.sport724;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SearchView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdView;

import java.io.UnsupportedEncodingException;
import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_news extends Fragment {
    /**
     * Last query as sent: trimmed, lowercased, with single quotes doubled; overwritten on each
     * JSON_HTTP_CALL.
     */
    public String findData = "";
    ViewPager viewPager;
    TextView txtname;
    AdView mAdView;
    SearchView txtfind;
    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManagerOfrecyclerView;
    RecyclerView.Adapter recyclerViewadapter;

    /**
     * These lists share indexes with the adapter rows, because response element i fills slot i of
     * each; the tap handler reads ch_ID by adapter position on that basis. They are null before
     * the first successful response.
     */
    ArrayList<String> ch_Name;
    ArrayList<String> ch_ID;
    ArrayList<String> ch_Country;
    ArrayList<String> ch_Link;

    String HTTP_JSON_URL;
    ProgressDialog progressDialog;
    /**
     * The request last queued, kept so the next call can cancel it; Volley then drops its
     * response, so a slow older query cannot replace newer results.
     */
    JsonArrayRequest RequestOfJSonArray ;
    /**
     * Built on first use, reused for later calls and stopped in onDestroy.
     */
    RequestQueue requestQueue;
    List<DataAdapter2019> ListOfdataAdapter;
    /**
     * Length of the last response array, which bounds the parse loop.
     */
    public int countRows=0;

    int RecyclerViewItemPosition ;

    Button btnref,btnServer1,btnServer2;
    /**
     * Child view last found under a touch, set by the touch listener; onCreateView's local of the
     * same name does not assign it.
     */
    View view;

    /**
     * Device MAC, package name and request kind, set once in onViewCreated and added to every URL.
     */
    String mac,pname,preq;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates the layout and attaches a vertical LinearLayoutManager to the RecyclerView;
        // other views are bound later in onViewCreated.
        View  view=layoutInflater.inflate(R.layout.fragment_serach,container,false);
        recyclerView = view.findViewById(R.id.recycler_view_search);
        recyclerView.setHasFixedSize(true);
        layoutManagerOfrecyclerView = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManagerOfrecyclerView);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View itemView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(itemView, savedInstanceState);

        txtfind=itemView.findViewById(R.id.txtfind);
        btnServer1=itemView.findViewById(R.id.btnServer1);
        progressDialog = new ProgressDialog(getActivity());
        txtname=itemView.findViewById(R.id.txtname);

        // Read once; getMacAddr gives "" when wlan0 is missing or unreadable, and that is then
        // sent as an empty mac_adress.
        mac=getMacAddr();
        pname=getContext().getPackageName();
        // Goes out as the req parameter of every request this fragment makes.
        preq="news";

        txtfind.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            // Returning false lets the SearchView handle submit by default; loading is driven by
            // text changes instead.
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }
            @Override
            public boolean onQueryTextChange(String newText) {
                // Each keystroke shows the dialog and sends a request. JSON_HTTP_CALL cancels the
                // one before, so only the newest response closes the dialog, through
                // ParseJSonResponse or the error listener.
                progressDialog.setMessage("Please wait...");
                progressDialog.show();
                JSON_HTTP_CALL();
                return false;
            }
        });
        // The query is empty when the view is first built, so this loads the full list with no
        // dialog shown.
        if (txtfind.getQuery().toString().trim().length()==0) {
            JSON_HTTP_CALL();
        }
        OnClique();
    }

    /**
     * Adds a single touch listener to the list rather than click handlers per row; calling it
     * again would add a second one.
     */
    private void OnClique() {
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            // Since onSingleTapUp returns true, onTouchEvent answers true only for the up event of
            // a simple tap, so scrolling or a long press never opens a row.
            GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {

                @Override public boolean onSingleTapUp(MotionEvent motionEvent) { return true; }

            });

            @Override

            public boolean onInterceptTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent motionEvent) {
                View childView = recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
                view = childView;
                // A touch in a gap between rows has no child, and the detector sees every event
                // but only reports the finishing tap, so both checks are needed.
                if (view != null && gestureDetector.onTouchEvent(motionEvent))
                {
                    RecyclerViewItemPosition = recyclerView.getChildAdapterPosition(view);
                    // optString stored "" where id was missing, so such rows do nothing on tap.
                    if (ch_ID.get(RecyclerViewItemPosition).isEmpty()) {
                        return false;
                    }
                    // Parsing and re-printing the id normalises it, so "042" is sent as "42";
                    // Integer.parseInt throws NumberFormatException for text that is not a decimal
                    // integer.
                    int cde= Integer.parseInt(ch_ID.get(RecyclerViewItemPosition));

                    Intent i=new Intent(getActivity(), chooseplayer.class);
                    i.putExtra("ch_ID",String.valueOf(cde));
                    getActivity().startActivity(i);
                }

                // Never intercepts, so the RecyclerView still scrolls; the tap is handled above
                // without consuming the event.
                return false;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent motionEvent) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean b) {
            }
        });

    }
    public void JSON_HTTP_CALL(){
        // For example, "Goal's" is trimmed and lowercased to "goal''s", and encoded later to
        // "goal%27%27s".
        findData=txtfind.getQuery().toString().trim().toLowerCase().replace("'","''");

        // With fewer than two characters, including none, the full list is requested without a
        // find parameter.
        if (findData.length()<2)
        {
            HTTP_JSON_URL = "http://catalog.example/android/sportv5.php?package_name="+ pname +"&mac_adress="+ mac + "&req=" + preq;
        }
        else
        {
            String findParam;
            try {
                // URLEncoder makes spaces + and escapes all but letters, digits and . - * _, so
                // the query stays one parameter.
                findParam = URLEncoder.encode(findData, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                // UTF-8 support is required on every Java platform, so this fallback to the raw
                // text is not reached in practice.
                findParam = findData;
            }
            HTTP_JSON_URL = "http://catalog.example/android/sportv5.php?package_name="+ pname +"&mac_adress="+ mac + "&req=" + preq + "&find=" + findParam;
        }

        if (RequestOfJSonArray != null) {
            RequestOfJSonArray.cancel();
        }
        // Volley calls the listener on the main thread, as ParseJSonResponse needs for touching
        // views.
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
                        // A network or parse failure only closes the dialog; the previously shown
                        // rows remain.
                        progressDialog.dismiss();
                    }
                });
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getContext());
        }
        requestQueue.add(RequestOfJSonArray);
    }
    public void ParseJSonResponse(JSONArray array) {
        // Everything is rebuilt from scratch, so a response replaces earlier results instead of
        // adding to them; an empty array leaves an empty list.
        this.countRows = array.length();
        this.ch_Name = new ArrayList<String>();
        this.ch_ID = new ArrayList<String>();
        this.ch_Country = new ArrayList<String>();
        this.ch_Link = new ArrayList<String>();
        this.ListOfdataAdapter = new ArrayList<DataAdapter2019>();
        int i;

        for(i = 0; i < this.countRows; ++i) {
            DataAdapter2019 GetDataAdapter2 = new DataAdapter2019();

            try {
                JSONObject json = array.getJSONObject(i);
                // optString yields "" for an absent key, so a nameless row shows blank and an
                // idless row ignores taps.
                GetDataAdapter2.setName(json.optString("name"));
                this.ch_Name.add(json.optString("name"));
                this.ch_ID.add(json.optString("id"));
                this.ch_Link.add(json.optString("link"));
            } catch (JSONException e) {
                // A non-object element is logged and the dialog closed, then the loop goes on and
                // still adds an unnamed row.
                e.printStackTrace();
                progressDialog.dismiss();
            }

            this.ListOfdataAdapter.add(GetDataAdapter2);
        }

        // A fresh adapter per response, instead of notifying the old one, keeps the rows identical
        // to ListOfdataAdapter.
        this.recyclerViewadapter = new RecyclerViewAdapter2019(this.ListOfdataAdapter, this.getContext());
        this.recyclerView.setAdapter(this.recyclerViewadapter);
        progressDialog.dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Shuts down the queue's dispatchers; there is no queue if no load was ever started.
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }

    // Hardware address of wlan0 as colon-separated hex, or "" when unavailable
    public static String getMacAddr() {
        try {
            // Any exception from listing or reading interfaces is caught below and gives "".
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());

            for (NetworkInterface nif : all) {
                // Only an interface named wlan0 is considered, so devices without one get "".
                if (nif.getName().equalsIgnoreCase("wlan0")) {
                    byte[] macBytes = nif.getHardwareAddress();
                    if (macBytes == null) {
                        return "";
                    }

                    StringBuilder res1 = new StringBuilder();
                    for (byte b : macBytes) {
                        // The mask maps a signed byte into 0–255 first; for example, byte -1
                        // becomes 255 and prints "ff:".
                        res1.append(String.format("%02x:", b & 255));
                    }

                    // Removes the last colon, so six bytes make 18 characters trimmed to 17. The
                    // guard protects an empty address array, which appends nothing.
                    if (res1.length() > 0) {
                        res1.deleteCharAt(res1.length() - 1);
                    }

                    return res1.toString();
                }
            }

            return "";
        } catch (Exception e) {
            return "";
        }
    }

}
