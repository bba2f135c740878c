/*
 * Declares the read and write operations for the app's stored settings, implemented by
 * AppPreferencesHelper over SharedPreferences, so callers depend on this contract rather than on
 * the storage.
 */
package br.com.quarovel.evotrack.database;

public interface PreferencesHelper {

    String getToken();
    void setToken(String deviceToken);
    boolean isTermsAndConditionsAccepted();
    void setTermsAndConditionsAccepted(Boolean accept);
    String getUserPassword();
    void setUserPassword(String userPassword);
    String getUserNickname();
    void setUserNickname(String userNickname);
    void setLogged(boolean isUserLogged);
    boolean isLogged();
    Integer getUserType();
    void setUserType(Integer userType);
    /**
     * User id and name can be written through this interface but have no getters here.
     */
    void setUserId(Integer userId);
    void setUserName(String userName);
    void setCustomerId(String customerId);
    String getCustomerId();
    void setCustomerName(String customerName);
    String getCustomerName();
    String getSetupCode();
    void setSetupCode(String setupCode);
    Boolean getTypeView();
    void setTypeView(Boolean typeView);
}
