/*
 * Header fragment that shows the current language label and a popup for picking a language. The
 * fragment passes itself to a LanguagePopupController; when a language is chosen the controller
 * calls onLanguageChanged here, which updates the label and forwards the change to a listener set
 * by the host. The views are found in onCreateView and the popup is built in onActivityCreated, so
 * a click on the language area only finds the popup ready after both have run.
 */
package hk.com.elridex.spmobile.sptraderprohd.markets;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.lang.Language;

import langmenu.ProductListCallback;

import langmenu.LanguagePopupController;

import hk.com.elridex.spmobile.sptraderprohd.R;
import hk.com.elridex.spmobile.sptraderprohd.common.SpFragment;
import hk.com.elridex.spmobile.sptraderprohd.common.PopupHelper;

/**
 * Fragment for showing the language selection header
 */
public class BrokerHomeFragment extends SpFragment implements ProductListCallback {
    
    private View languageMenuView;
    private ImageView langMenuImage;
    private View langMenuContainer;
    private TextView languageText;
    
    /**
     * Host callback set through setListener; when null, language changes only update the label
     * here.
     */
    private ProductListCallback listener;
    
    private PopupHelper langPopupMenu;

    private LanguagePopupController langPopupController;

    public void setListener(ProductListCallback listener) {
        this.listener = listener;
    }
    
    @Override
    public void onLanguageChanged(Language language) {
        // The label comes from the application's current language setting, not from the language
        // argument.
        languageText.setText(apiApplication.getLanguageLabel());
        
        if (this.listener!=null) {
            this.listener.onLanguageChanged(language);
        }
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        // The controller and popup refer to each other: the controller is built with this fragment
        // as callback, then handed the popup it drives.
        langPopupController = new LanguagePopupController(getSpActivity(),this);
        
        langPopupMenu = new PopupHelper(getSpActivity(), R.layout.popup_quoteprice_contextual_menu, langPopupController, 100, 180 );        
        langPopupController.setPopup(langPopupMenu);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_broker_home, container, false);
        
        languageMenuView = rootView.findViewById(R.id.languageMenuView);
        langMenuImage = rootView.findViewById(R.id.imageViewLangMenu);
        langMenuContainer = rootView.findViewById(R.id.langMenuContainer);
        languageText = rootView.findViewById(R.id.textViewLanguage);
        
        languageMenuView.setOnClickListener(new LanguageMenuClickListener());
        
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();        
        // Refreshed on resume so a language changed on another screen shows here.
        languageText.setText(apiApplication.getLanguageLabel());
    }

    /**
     * Click listener that toggles the language menu.     
     */
    class LanguageMenuClickListener implements View.OnClickListener {
        
        @Override
        public void onClick(View v) {
            // Toggles: a click while the popup shows dismisses it, otherwise it opens anchored to
            // the menu image.
            if(!langPopupMenu.isShowing()) {
                langPopupMenu.showPopup(langMenuImage, 60, 0, false);
            } else {
                langPopupMenu.dismiss();
            }
        }
    }    
}
