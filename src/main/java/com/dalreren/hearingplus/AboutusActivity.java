/*
 * Fetches the about-us, FAQ, why-us and awards content with one POST request and shows it as an
 * expandable list with one group per section. onCreate sets up the JSONFunctions helper and a
 * progress dialog, then starts the request. JSONFunctions calls back getJSONResponseResult, which
 * closes the dialog and routes by request number to the response parser. The parser creates new
 * group-title and group-to-children collections, then the four process methods each append one
 * group, so the groups appear in the order those methods are called.
 */
package com.dalreren.hearingplus;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.dalreren.hearingplus.adapters.FaqAboutusAdapter;
import com.dalreren.hearingplus.loaders.JSONFunctions;
import com.dalreren.hearingplus.models.FaqAboutusModel;
import com.dalreren.hearingplus.others.AppData;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AboutusActivity extends AppCompatActivity implements JSONFunctions.OnJSONResponseListener {
    /**
     * Request number sent with the request and passed back to getJSONResponseResult, so the
     * callback can tell which call answered.
     */
    private final int FAQSABOUT_URL_NO = 1;
    /**
     * Group titles in display order; each title is also the key into hmList for that group's
     * children, and the adapter reads both collections.
     */
    ArrayList<String> alAboutFaq;
    HashMap<String, ArrayList<FaqAboutusModel>> hmList;
    ExpandableListView explv_showaboutus;
    ProgressDialog pDialog;
    JSONFunctions jfns;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutus);
        getSupportActionBar().setTitle("About Us");
        explv_showaboutus = (ExpandableListView) findViewById(R.id.explv_showaboutus);

        // This activity is passed in as the listener that receives the response callback.
        jfns = new JSONFunctions(this);

        pDialog = new ProgressDialog(this);
        pDialog.setMessage(getString(R.string.please_wait));
        // Not cancelable, so the user cannot close it while the request runs; it is closed only in
        // the callback.
        pDialog.setCancelable(false);

        callAboutusFaqService();
    }

    private void callAboutusFaqService() {
        // Without a connection no request is sent and the dialog is never shown; only a toast
        // appears.
        if (JSONFunctions.isInternetOn(this)) {
            String faqsaboutUrl = AppData.commonUrl + "faqsabut";
            pDialog.show();
            jfns.makeHttpRequest(faqsaboutUrl, "POST", FAQSABOUT_URL_NO);
        } else {
            Toast.makeText(this, getString(R.string.no_internet), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void getJSONResponseResult(String result, int url_no) {
        // The dialog is closed before routing, so it closes even when the response is null or
        // cannot be parsed.
        if(pDialog.isShowing())
            pDialog.dismiss();

        switch (url_no) {
            case FAQSABOUT_URL_NO:
                getAboutFaqResponse(result);
                break;
        }
    }

    private void getAboutFaqResponse(String response) {
        System.out.println("Inside getAboutFaqResponse method: " + response);
        // A null result is reported to the user as a network problem, and nothing is built.
        if (response == null) {
            Toast.makeText(this, getString(R.string.network_problem), Toast.LENGTH_LONG).show();
            return;
        }

        try {
            JSONObject jobj = new JSONObject(response);
            // getInt and getString throw JSONException if a key is missing, which lands in the
            // catch below, so no list is shown.
            int result = jobj.getInt("result");
            String message = jobj.getString("message");

            if (result == 1) {
                // New collections are created for each successful response, so a later response
                // replaces the groups instead of adding to them.
                hmList = new HashMap<>();
                alAboutFaq = new ArrayList<>();

                // A missing section key makes getJSONArray throw, which skips the remaining
                // sections and the adapter setup. A bad entry inside a section is caught in that
                // section's process method instead, so only that group is left out and later
                // sections still load.
                JSONArray data = jobj.getJSONArray("Aboutus");
                processAboutus(data);

                data = jobj.getJSONArray("Faqs");
                processFAQ(data);

                data = jobj.getJSONArray("Whyus");
                processWhyus(data);

                data = jobj.getJSONArray("Award");
                processOurAchievements(data);

                FaqAboutusAdapter adapter = new FaqAboutusAdapter(this, alAboutFaq, hmList);
                explv_showaboutus.setAdapter(adapter);
                // Keep only one group expanded at a time
                explv_showaboutus.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                    // -1 means no group has been expanded yet. For example, expanding group 0 and
                    // then group 2 collapses 0 and stores 2; expanding 2 again collapses nothing.
                    int previousGroup = -1;
                    @Override
                    public void onGroupExpand(int groupPosition) {
                        if (previousGroup != -1 && previousGroup != groupPosition) {
                            explv_showaboutus.collapseGroup(previousGroup);
                        }
                        previousGroup = groupPosition;
                    }
                });
            } else
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        } catch (JSONException e) {
            System.out.println("JSONException thrown from getAboutFaqResponse method");
        }
    }

    /**
     * Builds every child model first and adds the title and map entry only after the loop. If any
     * entry fails to parse, the whole group is skipped, so alAboutFaq and hmList always hold the
     * same titles.
     */
    private void processAboutus(JSONArray aboutUs) {
        try {
            ArrayList<FaqAboutusModel> al = new ArrayList<>();

            for (int i = 0; i < aboutUs.length(); i++) {
                JSONObject obj = aboutUs.getJSONObject(i);
                FaqAboutusModel model = new FaqAboutusModel();
                // The name field becomes the question (the group row label) and the description
                // becomes the answer.
                model.setQuestion(obj.getString("Aboutus_name"));
                model.setAnswer(obj.getString("Aboutus_des"));
                // The model type marks which section an entry came from.
                model.setModelType(AppData.MODELTYPE_ABOUTUS);

                al.add(model);
            }

            // The same string is the visible group title and the map key, so the adapter can find
            // this group's children by its title.
            alAboutFaq.add(getString(R.string.about_us));
            hmList.put(getString(R.string.about_us), al);
        } catch (JSONException e) {
            System.out.println("JSONException thrown from processAboutus method");
        }
    }

    private void processFAQ(JSONArray faqs) {
        try {
            ArrayList<FaqAboutusModel> al = new ArrayList<>();

            for (int i = 0; i < faqs.length(); i++) {
                JSONObject obj = faqs.getJSONObject(i);
                FaqAboutusModel model = new FaqAboutusModel();
                // The FAQ title becomes the question and its description becomes the answer.
                model.setQuestion(obj.getString("Faqs_title"));
                model.setAnswer(obj.getString("Faqs_des"));
                model.setModelType(AppData.MODELTYPE_FAQ);

                al.add(model);
            }

            alAboutFaq.add(getString(R.string.faqs));
            hmList.put(getString(R.string.faqs), al);
        } catch (JSONException e) {
            System.out.println("JSONException thrown from processFAQ method");
        }
    }

    private void processWhyus(JSONArray whyUs) {
        try {
            ArrayList<FaqAboutusModel> al = new ArrayList<>();

            for (int i = 0; i < whyUs.length(); i++) {
                JSONObject obj = whyUs.getJSONObject(i);
                FaqAboutusModel model = new FaqAboutusModel();
                // Why-us entries carry only a description, so the question is never set on these
                // models.
                model.setAnswer(obj.getString("description"));
                model.setModelType(AppData.MODELTYPE_WHYUS);

                al.add(model);
            }

            alAboutFaq.add(getString(R.string.whyus));
            hmList.put(getString(R.string.whyus), al);
        } catch (JSONException e) {
            System.out.println("JSONException thrown from processWhyus method");
        }
    }

    private void processOurAchievements(JSONArray achievements) {
        try {
            ArrayList<FaqAboutusModel> al = new ArrayList<>();

            for (int i = 0; i < achievements.length(); i++) {
                JSONObject obj = achievements.getJSONObject(i);
                FaqAboutusModel model = new FaqAboutusModel();
                // Award title and description map to question and answer in the same way as FAQ
                // entries.
                model.setQuestion(obj.getString("title"));
                model.setAnswer(obj.getString("description"));
                model.setModelType(AppData.MODELTYPE_OURACHEVEMENTS);

                al.add(model);
            }

            alAboutFaq.add(getString(R.string.ourachievements));
            hmList.put(getString(R.string.ourachievements), al);
        } catch (JSONException e) {
            System.out.println("JSONException thrown from processOurAchievemets method");
        }
    }
}
