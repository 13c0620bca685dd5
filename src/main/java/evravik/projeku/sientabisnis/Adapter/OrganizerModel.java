/*
 * Holds one organizer activity row as public strings read by OrganizerAdapter.
 */
package evravik.projeku.sientabisnis.Adapter;

public class OrganizerModel {
    public String ID,activity_date,of_hours,until_what_time,address,description,acivity,activity_title;

}
