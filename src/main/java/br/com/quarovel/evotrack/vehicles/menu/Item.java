/*
 * One entry of the vehicle action menu, pairing a numeric type with a fixed title and drawable.
 * getTitle and getImageRes switch on the same constants. A type other than 1 to 6, such as 9,
 * falls to the REAL_TIME title and icon. getImage loads the drawable and greys it out when the
 * item is inactive.
 */
package br.com.quarovel.evotrack.vehicles.menu;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import br.com.quarovel.evotrack.R;
import br.com.quarovel.evotrack.utils.ResourceUtil;

public class Item {

    /**
     * Inactive items keep their title but get a grey icon.
     */
    private boolean active;

    private Context mContext;

    /**
     * One of the type constants below; it selects both the title and the icon.
     */
    private int menuType;

    private static final String REAL_TIME_STR = "Localização Atual";
    private static final int REAL_TIME_DRW_RES = R.drawable.ic_place;

    private static final String ROUTE_DETAIL_STR = "Percurso Detalhado";
    private static final int ROUTE_DETAIL_RES = R.drawable.ic_route;

    private static final String ROUTE_STOP_STR = "Percurso com Paradas";
    private static final int ROUTE_STOP_DRW_RES = R.drawable.ic_route_stops;

    private static final String TRANSMISSION_STR = "Transmissões";
    private static final int TRANSMISSION_DRW_RES= R.drawable.ic_transmission;

    private static final String EVENTS_STR = "Eventos";
    private static final int EVENTS_DRW_RES = R.drawable.ic_help;

    private static final String ANCHOR_STR = "Âncora";
    private static final int ANCHOR_DRW_RES = R.drawable.ic_anchor;

    private static final String BLOCK_STR = "Bloqueio";
    private static final int BLOCK_DRW_RES = R.drawable.ic_lock;

    /**
     * Package-private type codes from 0 to 6 that callers pass to the constructor.
     */
    final static int REAL_TIME = 0;
    final static int ROUTE_DETAIL = 1;
    final static int ROUTE_STOP = 2;
    final static int TRANSMISSION = 3;
    final static int EVENTS = 4;
    final static int ANCHOR = 5;
    final static int BLOCK = 6;


    /**
     * The context is kept to load the drawable and the grey colour later in getImage.
     */
    Item(Context context, int menuType, boolean active){
        this.active = active;
        mContext = context;
        this.menuType = menuType;
    }

    Drawable getImage(){
        Drawable drawable = ResourceUtil.getDrawable(mContext, getImageRes());
        // SRC_ATOP paints grey_600 over the drawable's opaque pixels, so the shape stays and its
        // own colours are replaced.
        if(!active)drawable.setColorFilter(ContextCompat.getColor(mContext, R.color.grey_600), PorterDuff.Mode.SRC_ATOP);
        return drawable;
    }

    public boolean isActive(){
        return active;
    }

    public String getTitle(){

        String actionTitle;

        switch (menuType){
            case ROUTE_DETAIL:
                actionTitle = ROUTE_DETAIL_STR;
                break;

            case ROUTE_STOP:
                actionTitle = ROUTE_STOP_STR;
                break;

            case TRANSMISSION:
                actionTitle = TRANSMISSION_STR;
                break;

            case EVENTS:
                actionTitle = EVENTS_STR;
                break;

            case ANCHOR:
                actionTitle = ANCHOR_STR;
                break;

            case BLOCK:
                actionTitle = BLOCK_STR;
                break;

            // Covers REAL_TIME and every code outside 1 to 6.
            default:
                actionTitle = REAL_TIME_STR;
        }
        return actionTitle;
    }

    private int getImageRes(){
        int imageRes;

        switch (menuType){
            case ROUTE_DETAIL:
                imageRes = ROUTE_DETAIL_RES;
                break;

            case ROUTE_STOP:
                imageRes = ROUTE_STOP_DRW_RES;
                break;

            case TRANSMISSION:
                imageRes = TRANSMISSION_DRW_RES;
                break;

            case EVENTS:
                imageRes = EVENTS_DRW_RES;
                break;

            case ANCHOR:
                imageRes = ANCHOR_DRW_RES;
                break;

            case BLOCK:
                imageRes = BLOCK_DRW_RES;
                break;

            // Must stay in step with getTitle so each type keeps the matching icon.
            default:
                imageRes = REAL_TIME_DRW_RES;
        }
        return imageRes;
    }
}
