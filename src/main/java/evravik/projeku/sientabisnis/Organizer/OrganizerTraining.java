package evravik.projeku.sientabisnis.Organizer;

/** The organizer form that adds a new "Training" activity. */
public class OrganizerTraining extends OrganizerForm {
    public OrganizerTraining() {
        super("Training", false);
    }
}
