package evravik.projeku.sientabisnis.Organizer;

/** The organizer form that edits the "Meeting" activity chosen in Organizer. */
public class OrganizerMeetingEdit extends OrganizerForm {
    public OrganizerMeetingEdit() {
        super("Meeting", true);
    }
}
