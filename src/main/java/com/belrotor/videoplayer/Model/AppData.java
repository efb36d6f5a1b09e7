package com.belrotor.videoplayer.Model;

/**
 * One entry of the more-apps list: Icon is a file name under Constant.Api_Image and AppId the
 * store id of the app.
 */
public class AppData {
    private String Id;
    private String Name;
    private String Icon;
    private String AppId;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getIcon() {
        return Icon;
    }

    public void setIcon(String icon) {
        Icon = icon;
    }

    public String getAppId() {
        return AppId;
    }

    public void setAppId(String appId) {
        AppId = appId;
    }
}
