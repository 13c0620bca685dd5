package evravik.projeku.sientabisnis.Fragment;

/**
 * The page on how ETA Point is earned.
 */
public class PointApa2 extends PointApa {

    @Override
    protected String text() {
        return "Cara mendapatkan ETA Point\n\nPoint diberikan kepada member atas aktivitas bisnisnya "
                + "dan bertambah di akun anda.";
    }
}
