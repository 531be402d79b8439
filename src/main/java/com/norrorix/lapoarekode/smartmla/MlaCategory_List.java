/*
 * Shows the MLA picked in MlaList as a bold, underlined name above its description, followed by a
 * fixed menu from Mlacategory_Adapter. Tapping a menu row opens the matching screen and passes the
 * MLA id as the "mlaid" extra. The id is read from Constants rather than this intent, since
 * MlaList stores it there just before starting this screen.
 */
package com.norrorix.lapoarekode.smartmla;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.norrorix.lapoarekode.R;
import com.norrorix.lapoarekode.adapter.Mlacategory_Adapter;
import com.norrorix.lapoarekode.classes.Constants;

//List of mla category
public class MlaCategory_List extends Activity {
    ListView mla_category;
    /**
     * Filled from the "mlades" and "mladname" extras that MlaList puts on the intent.
     */
    String mla_desp, mladname;
    TextView mladesp;
    /**
     * Taken from Constants.getMlaid(), the value MlaList sets when a row is tapped; every menu
     * target receives this same id.
     */
    String mlaid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mlacatlist);
        //fetching value from constant class
        mlaid = Constants.getMlaid();
        //initializing views
        mladesp = (TextView) findViewById(R.id.tv_mladescp);
        mla_category = (ListView) findViewById(R.id.lv_mlalist);
        //getting value from intent
        Intent in = getIntent();
        mla_desp = in.getStringExtra("mlades");
        mladname = in.getStringExtra("mladname");
        //setting value in textview
        String sourceString = "<b><u>"+mladname+" </u></b><br>"+mla_desp;
        mladesp.setText(Html.fromHtml(sourceString));

        //calling adapter to display listview items along with icon
        mla_category.setAdapter(new Mlacategory_Adapter(getApplicationContext()));
        //OnClick functions
        mla_category.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long id) {
                // Row positions map to screens: 0 news, 1 today's program, 2 appointment, 3
                // suggestion, 4 development initiative, 5 gallery. Any other position does
                // nothing. Reordering the adapter's rows requires changing these cases to match.
                switch (position) {
                    case 0://Navigate to mla news
                        Intent news = new Intent(getApplicationContext(), MlaNews.class);
                        news.putExtra("mlaid", mlaid);
                        startActivity(news);
                        break;

                    case 1: //Navigate to mla today's program
                        Intent today_program = new Intent(
                                getApplicationContext(), MlaTodaysProgramList.class);
                        today_program.putExtra("mlaid", mlaid);
                        startActivity(today_program);
                        break;

                    case 2://Navigate to mla appointment
                        Intent appointment = new Intent(
                                getApplicationContext(), MlaAppointment.class);
                        appointment.putExtra("mlaid", mlaid);
                        startActivity(appointment);
                        break;

                    case 3://Navigate to suggestion
                        Intent suggestion = new Intent(getApplicationContext(), MlaSuggestion.class);
                        suggestion.putExtra("mlaid", mlaid);
                        startActivity(suggestion);
                        break;

                    case 4://Navigate to development initiative
                        Intent develop = new Intent(getApplicationContext(), MlaDevelopmentInitiative.class);
                        develop.putExtra("mlaid", mlaid);
                        startActivity(develop);
                        break;

                    case 5://Navigate to gallery
                        Intent gallery = new Intent(getApplicationContext(), Mlagallery.class);
                        gallery.putExtra("mlaid", mlaid);
                        startActivity(gallery);
                        break;
                    // Positions outside 0–5 are ignored.
                    default:
                        break;
                }
            }
        });
    }
}
