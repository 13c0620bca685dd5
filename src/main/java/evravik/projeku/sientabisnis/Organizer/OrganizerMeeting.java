package evravik.projeku.sientabisnis.Organizer;

/** The organizer form that adds a new "Meeting" activity. */
public class OrganizerMeeting extends OrganizerForm {
    public OrganizerMeeting() {
        super("Meeting", false);
    }
}
