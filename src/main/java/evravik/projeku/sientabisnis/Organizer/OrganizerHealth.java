package evravik.projeku.sientabisnis.Organizer;

/** The organizer form that adds a new "Health Event" activity. */
public class OrganizerHealth extends OrganizerForm {
    public OrganizerHealth() {
        super("Health Event", false);
    }
}
