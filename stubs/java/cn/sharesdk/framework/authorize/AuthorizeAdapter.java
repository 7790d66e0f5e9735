// Stand-in for ShareSDK's AuthorizeAdapter: the app's hook into ShareSDK's authorize page
// (com.mob.tools.MobUIShell), which makes the class named in its "AuthorizeAdapter" meta-data and
// calls onCreate() as it creates itself. The page shows the ShareSDK logo unless onCreate called
// hideShareSDKLogo().
package cn.sharesdk.framework.authorize;

public class AuthorizeAdapter {
    private boolean m_logoHidden;

    public void onCreate() {
    }

    public void hideShareSDKLogo() {
        m_logoHidden = true;
    }

    public boolean isShareSDKLogoHidden() {
        return m_logoHidden;
    }
}
