package app.util2;

/**
 * The colours that show a price above (up) or below (down) its reference, as the user's price
 * change style sets them. The application gives them (ApiApplication implements this).
 */
public interface PriceColors {
    int getUpColor();

    int getDownColor();
}
