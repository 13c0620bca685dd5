package evravik.projeku.sientabisnis.Adapter;

public class NamaModel
{
    public String name,mobile,ID,Type,email;
    public double bintang;
}
