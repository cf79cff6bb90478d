// Stand-in for a loaded Bigo ad.
package sg.bigo.ads.api;

public interface Ad {
    String getCreativeId();

    void setAdInteractionListener(AdInteractionListener listener);

    Bid getBid();

    void destroy();
}
