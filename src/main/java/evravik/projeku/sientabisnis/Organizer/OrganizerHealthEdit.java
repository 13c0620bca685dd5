package evravik.projeku.sientabisnis.Organizer;

/** The organizer form that edits the "Health Event" activity chosen in Organizer. */
public class OrganizerHealthEdit extends OrganizerForm {
    public OrganizerHealthEdit() {
        super("Health Event", true);
    }
}
