/*
 * Schedule data; the adapter reads only ID and konseling_date_request.
 */
package evravik.projeku.sientabisnis.Adapter;

public class DownlineJadwalModel {
    public String ID;
    public String konseling_date_request;
    public String type;
    public String bulan;
}
