package evravik.projeku.sientabisnis.Organizer;

/** The organizer form that edits the "Training" activity chosen in Organizer. */
public class OrganizerTrainingEdit extends OrganizerForm {
    public OrganizerTrainingEdit() {
        super("Training", true);
    }
}
