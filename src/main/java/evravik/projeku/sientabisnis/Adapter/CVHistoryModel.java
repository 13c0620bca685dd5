/*
 * Plain row data for CVHistoryAdapter, all fields kept as text.
 */
package evravik.projeku.sientabisnis.Adapter;

public class CVHistoryModel {
    public String cv_request_id, tgl, total_request_cv;
}
