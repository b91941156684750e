/*
 * Defines the view callbacks HomePresenter drives: version data, market launch, URL opening and
 * load failure, with the inherited ItemCallback methods marking request start and end.
 */
package com.elvilio.luckysanya.activity.home;

import com.elvilio.luckysanya.fragment.base.ItemCallback;
import com.elvilio.luckysanya.model.response.UpdateResponse;

import java.util.List;

public class HomeContract {

    public interface HomeView extends ItemCallback<Object> {
        void onVersionLoaded(UpdateResponse.AppVersionDataBean response);

        void launchShopApp(List<String> appShops, String downloadUrl);

        void openUrl(String url);

        void showLoadError();
    }

}
