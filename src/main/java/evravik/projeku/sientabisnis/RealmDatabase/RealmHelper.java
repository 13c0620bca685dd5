/*
 * Performs create, read, update and delete on two Realm record types, event participants
 * (EventPesertaDB) and CV requests (CVRequestDB), through one Realm instance opened in the
 * constructor. Writes happen inside begin/commit transactions, and reads copy each stored record's
 * fields into new plain model objects for callers. The methods assume they are called on the
 * thread that built the helper, since a Realm instance is bound to its thread.
 */
package evravik.projeku.sientabisnis.RealmDatabase;

import android.content.Context;
import android.widget.Toast;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;

import evravik.projeku.sientabisnis.Adapter.CVRequestInputDaftarModel;
import evravik.projeku.sientabisnis.Adapter.EventDaftarModel;

public class RealmHelper {
    /**
     * Each holds the result of the latest findAll for its type and is overwritten on every read
     * call.
     */
    private RealmResults<EventPesertaDB> realmResult;
    private RealmResults<CVRequestDB> realmResultCV;
    private Realm realm;
    public Context context;

    public RealmHelper(Context context) {
        // All methods share this instance, and its Context is also used to show toasts.
        realm = Realm.getInstance(context);
        this.context = context;
    }

    public void addPeserta(String name, String synergi_number_id, String sponsor_number_id, String gender, String domicile) {
        EventPesertaDB record = new EventPesertaDB();
        // The id is whole seconds from the current time in milliseconds, divided by 1000 and cast
        // to int.
        record.setId((int) (System.currentTimeMillis() / 1000));
        record.setname(name);
        record.setsynergi_number_id(synergi_number_id);
        record.setSponsor_number_id(sponsor_number_id);
        record.setGender(gender);
        record.setDomicile(domicile);

        realm.beginTransaction();
        // copyToRealm stores a managed copy of the plain record built above, and it must run
        // inside the open transaction.
        realm.copyToRealm(record);
        realm.commitTransaction();
    }

    public ArrayList<EventDaftarModel> AmbilDataPeserta() {
        ArrayList<EventDaftarModel> PesertaModelList = new ArrayList<EventDaftarModel>();
        // With no stored records the loop is skipped and an empty list is returned.
        realmResult = realm.where(EventPesertaDB.class).findAll();
        if (realmResult.size() > 0) {
            for(int i = 0; i < realmResult.size(); i++) {
                EventDaftarModel eventDaftarModelData = new EventDaftarModel();
                eventDaftarModelData.ID = realmResult.get(i).getId();
                eventDaftarModelData.name = realmResult.get(i).getname();
                eventDaftarModelData.synergi_number_id = realmResult.get(i).getsynergi_number_id();
                eventDaftarModelData.sponsor_number_id = realmResult.get(i).getSponsor_number_id();
                eventDaftarModelData.gender = realmResult.get(i).getGender();
                eventDaftarModelData.domicile = realmResult.get(i).getDomicile();
                PesertaModelList.add(eventDaftarModelData);
            }
        }
        return PesertaModelList;
    }
    public void updatePeserta(int id, String name, String synergi_number_id, String sponsor_number_id, String gender, String domicile){
        realm.beginTransaction();
        // The lookup and the setters both sit inside the transaction, because Realm allows changes
        // to managed objects only during a write transaction.
        EventPesertaDB record = realm.where(EventPesertaDB.class).equalTo("id",id).findFirst();
        record.setname(name);
        record.setsynergi_number_id(synergi_number_id);
        record.setSponsor_number_id(sponsor_number_id);
        record.setGender(gender);
        record.setDomicile(domicile);
        realm.commitTransaction();
    }
    public void deleteData(int id) {
        // The query runs before the transaction opens, and all removal steps run inside it, only
        // when at least one record matches the id.
        RealmResults<EventPesertaDB> dataResults = realm.where(EventPesertaDB.class).equalTo("id", id).findAll();
        realm.beginTransaction();
        if(dataResults.size() > 0) {
            dataResults.remove(0);
            dataResults.removeLast();
            dataResults.clear();
        }
        realm.commitTransaction();
        // Shown after the commit, so the message appears only once the deletion has been written.
        Toast.makeText(context, "Hapus data berhasil.", Toast.LENGTH_SHORT).show();
    }
    public void deleteAllData(int id) {
        // Runs the same id-matched removal steps as deleteData but shows no toast.
        RealmResults<EventPesertaDB> dataResults = realm.where(EventPesertaDB.class).equalTo("id", id).findAll();
        realm.beginTransaction();
        if(dataResults.size() > 0) {
            dataResults.remove(0);
            dataResults.removeLast();
            dataResults.clear();
        }
        realm.commitTransaction();
    }
    /**
     * Here the caller supplies the id, unlike addPeserta.
     */
    public void addCV(int id, String name, String qty, String cv, int jml) {
        CVRequestDB record = new CVRequestDB();
        record.setId(id);
        record.setname(name);
        record.setqty(qty);
        record.setcv(cv);
        record.setjml(jml);

        realm.beginTransaction();
        realm.copyToRealm(record);
        realm.commitTransaction();
    }
    public ArrayList<CVRequestInputDaftarModel> AmbilDataCV() {
        ArrayList<CVRequestInputDaftarModel> CVModelList = new ArrayList<CVRequestInputDaftarModel>();
        realmResultCV = realm.where(CVRequestDB.class).findAll();
        if (realmResultCV.size() > 0) {
            for(int i = 0; i < realmResultCV.size(); i++) {
                CVRequestInputDaftarModel CVRequestInputDaftarModelData = new CVRequestInputDaftarModel();
                CVRequestInputDaftarModelData.ID = realmResultCV.get(i).getId();
                CVRequestInputDaftarModelData.name = realmResultCV.get(i).getname();
                CVRequestInputDaftarModelData.qty = realmResultCV.get(i).getqty();
                CVRequestInputDaftarModelData.cv = realmResultCV.get(i).getcv();
                CVRequestInputDaftarModelData.jml = realmResultCV.get(i).getjml();
                CVModelList.add(CVRequestInputDaftarModelData);
            }
        }
        return CVModelList;
    }
    public void updateCV(int id, String name, String qty, String cv, int jml){
        realm.beginTransaction();
        // Updates the first CV record whose id matches, changing its fields in place within the
        // transaction.
        CVRequestDB record = realm.where(CVRequestDB.class).equalTo("id",id).findFirst();
        record.setname(name);
        record.setqty(qty);
        record.setcv(cv);
        record.setjml(jml);
        realm.commitTransaction();
    }
    public void deleteCV(int id) {
        // Uses the same removal sequence as the participant deletes, applied to CV records with
        // the given id, and shows no message.
        RealmResults<CVRequestDB> dataResultsReq = realm.where(CVRequestDB.class).equalTo("id", id).findAll();
        realm.beginTransaction();
        if(dataResultsReq.size() > 0) {
            dataResultsReq.remove(0);
            dataResultsReq.removeLast();
            dataResultsReq.clear();
        }
        realm.commitTransaction();
    }
}
