/*
 * Adds, lists and deletes CVRequestDB records through its own Realm instance, in the same way as
 * the CV methods of RealmHelper. Each write runs in a transaction, and reads return new plain
 * CVRequestInputDaftarModel objects.
 */
package evravik.projeku.sientabisnis.RealmDatabase;

import android.content.Context;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;

import evravik.projeku.sientabisnis.Adapter.CVRequestInputDaftarModel;

public class RealmHelperCV {
    private RealmResults<CVRequestDB> realmResultCV;
    private Realm realmCV;
    public Context mContext;

    public RealmHelperCV(Context context) {
        // The instance is bound to the calling thread and shared by every method of this helper.
        realmCV = Realm.getInstance(context);
        mContext = context;
    }
    public void addCV(int id, String name, String qty, String cv, int jml) {
        CVRequestDB record = new CVRequestDB();
        record.setId(id);
        record.setname(name);
        record.setqty(qty);
        record.setcv(cv);
        record.setjml(jml);

        realmCV.beginTransaction();
        realmCV.copyToRealm(record);
        realmCV.commitTransaction();
    }
    public ArrayList<CVRequestInputDaftarModel> AmbilDataCV() {
        ArrayList<CVRequestInputDaftarModel> CVModelList = new ArrayList<CVRequestInputDaftarModel>();
        // Returns an empty list when no CV records are stored; each row copies the id, name, qty,
        // cv and jml fields.
        realmResultCV = realmCV.where(CVRequestDB.class).findAll();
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

    public void deleteCV(int id) {
        // The id query runs first, and the removal steps that follow all run inside one write
        // transaction.
        RealmResults<CVRequestDB> dataResults = realmCV.where(CVRequestDB.class).equalTo("id", id).findAll();
        realmCV.beginTransaction();
        dataResults.remove(0);
        dataResults.removeLast();
        dataResults.clear();
        realmCV.commitTransaction();
    }
}
