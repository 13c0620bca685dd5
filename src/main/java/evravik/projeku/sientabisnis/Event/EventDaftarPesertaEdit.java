/*
 * Lets the user correct or remove one participant record whose values an earlier screen left in
 * the "session" preferences. onCreate reads the ID and five fields from there, fills the inputs
 * and the gender radio group, then wires up submit and delete. Both buttons write through
 * RealmHelper, set RESULT_FIRST_USER and finish with no transition. checkname validates the name
 * and copies it into getname; the text watcher runs it on each name edit and submit runs it again
 * before saving. getGender is a field written by the preset selection and by the radio listener,
 * and submit reads it.
 */
package evravik.projeku.sientabisnis.Event;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import evravik.projeku.sientabisnis.R;
import evravik.projeku.sientabisnis.RealmDatabase.RealmHelper;

/**
 * Edit screen for one stored participant. The fields start from the "session" preferences, submit
 * rewrites record getID through updatePeserta, and delete removes it. Both paths return
 * RESULT_FIRST_USER.
 */
public class EventDaftarPesertaEdit extends AppCompatActivity {
    LinearLayout LayoutDaftar;
    /**
     * Working copies of the form values. onCreate overwrites all five from preferences. On submit,
     * synergi, sponsor and domicile are re-read from their fields and the name through checkname;
     * getGender changes only through the radio group.
     */
    String getsynergi_number_id,getsponsor_number_id,getname = "",getdomicile, getGender = "";
    EditText synergi_number_id, sponsor_number_id, name, domicile;
    Animation shake;
    /**
     * Key of the stored participant. It is set once in onCreate and passed unchanged to both
     * updatePeserta and deleteData.
     */
    int getID;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.event_daftar_peserta_edit);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        SharedPreferences prefs = getSharedPreferences("session", MODE_PRIVATE);
        // With no stored "ID" this falls back to 0, and that is the ID that updatePeserta or
        // deleteData then receives.
        getID = prefs.getInt("ID", 0);
        // Missing keys read as empty strings, so the matching fields start blank.
        getsynergi_number_id = prefs.getString("synergi", "");
        getsponsor_number_id = prefs.getString("sponsor", "");
        getname = prefs.getString("nama", "");
        getdomicile = prefs.getString("domicile", "");
        getGender = prefs.getString("gender", "");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        LayoutDaftar = (LinearLayout) findViewById(R.id.LayoutDaftar);

        shake = AnimationUtils.loadAnimation(this, R.anim.shake);

        synergi_number_id = (EditText) findViewById(R.id.synergi_number_id);
        // Every field gets a watcher, but afterTextChanged acts only for the name field's ID.
        synergi_number_id.addTextChangedListener(new EventDaftarPesertaEdit.text(synergi_number_id));
        synergi_number_id.setText(getsynergi_number_id);

        sponsor_number_id = (EditText) findViewById(R.id.sponsor_number_id);
        sponsor_number_id.addTextChangedListener(new EventDaftarPesertaEdit.text(sponsor_number_id));
        sponsor_number_id.setText(getsponsor_number_id);

        name = (EditText) findViewById(R.id.name);
        name.addTextChangedListener(new EventDaftarPesertaEdit.text(name));
        // The watcher is already attached when this setText runs, so it triggers checkname. An
        // empty stored name therefore shows the error on the name field as soon as the screen
        // opens.
        name.setText(getname);

        domicile = (EditText) findViewById(R.id.domicile);
        domicile.addTextChangedListener(new EventDaftarPesertaEdit.text(domicile));
        domicile.setText(getdomicile);
        final RadioGroup radioGroup = findViewById(R.id.group_jk);
        // Any value other than "Pria", including the empty default, selects the second button
        // and is saved as "Wanita", the gender shown.
        if (getGender.equals("Pria")) {
            // Child 0 is the first button. The listener below maps index 0 to "Pria" and index 1
            // to "Wanita", so the order of the two buttons in the layout decides the stored value.
            radioGroup.check(radioGroup.getChildAt(0).getId());
        }else{
            radioGroup.check(radioGroup.getChildAt(1).getId());
            getGender = "Wanita";
        }
        // This listener is attached after the initial check, so the preset selection does not
        // rewrite getGender. It keeps the shown gender until the user picks a button.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                View radiobutton = EventDaftarPesertaEdit.this.findViewById(checkedId);
                // The value is chosen by the checked button's position, not its resource ID. A
                // checkedId that is not a direct child gives -1, and getGender then keeps its
                // previous value.
                int idx = radioGroup.indexOfChild(radiobutton);
                switch (idx) {
                    case 0:
                        getGender = "Pria";
                        break;
                    case 1:
                        getGender = "Wanita";
                        break;
                    default:
                        // Nothing to do
                }

            }
        });

        Button btnSubmit = (Button) findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Values are trimmed before saving, so " A12 " is stored as "A12". These three
                // fields may be empty.
                getsynergi_number_id = synergi_number_id.getText().toString().trim();
                getsponsor_number_id = sponsor_number_id.getText().toString().trim();
                getdomicile = domicile.getText().toString().trim();
                // checkname re-reads and trims the name into getname, so it has to run before
                // updatePeserta uses that value. An empty name shakes the layout and keeps the
                // screen open.
                if (!checkname()) {
                    LayoutDaftar.startAnimation(shake);
                } else {
                    RealmHelper realmHelper = new RealmHelper(EventDaftarPesertaEdit.this);

                    //to update peserta
                    realmHelper.updatePeserta(getID, getname, getsynergi_number_id, getsponsor_number_id, getGender,getdomicile);

                    Intent returnIntent = new Intent();
                    EventDaftarPesertaEdit.this.setResult(RESULT_FIRST_USER, returnIntent);
                    EventDaftarPesertaEdit.this.finish();
                    // Zero animation resources turn off the exit transition.
                    overridePendingTransition(0, 0);
                }
            }
        });

        Button btnDelete = (Button) findViewById(R.id.btnDelete);
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes record getID with no confirmation step. It returns the same code as a
                // save, so the result code does not tell the two apart.
                RealmHelper realmHelper = new RealmHelper(EventDaftarPesertaEdit.this);

                //to delete peserta
                realmHelper.deleteData(getID);

                Intent returnIntent = new Intent();
                EventDaftarPesertaEdit.this.setResult(RESULT_FIRST_USER, returnIntent);
                EventDaftarPesertaEdit.this.finish();
                overridePendingTransition(0, 0);
            }
        });

    }

    /**
     * Trims the name field into getname and reports whether the result is non-empty. A name of
     * only spaces trims to "" and fails, which sets the error message on the field.
     */
    private boolean checkname() {
        boolean pass = true;
        getname = name.getText().toString().trim();
        if (getname.isEmpty()) {
            name.setError("Nama tidak boleh kosong");
            pass = false;
        }
        return pass;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        int id = item.getItemId();
        // The up arrow finishes without setting a result, so the caller receives RESULT_CANCELED
        // rather than RESULT_FIRST_USER.
        if (id == android.R.id.home) {
            ActivityCompat.finishAfterTransition(this);
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    /**
     * One watcher class serves all four fields; the stored view tells it which field changed.
     */
    private class text implements TextWatcher {
        private View view;

        private text(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence s, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Only the name field has a case, so edits in the other fields do nothing here.
            switch (view.getId()) {

                case R.id.name:
                    EventDaftarPesertaEdit.this.checkname();
                    break;

            }

        }
    }
}
