package com.brilator.ft_cat_bin;

import com.brilator.ft_common.data.global.GlobalData;
import com.brilator.ft_common.data.global.GlobalFunc;
import com.brilator.ft_common.data.http.JHApi;
import com.brilator.ft_common.data.user.NewJHUser;
import com.brilator.ft_common.data.user.UserBean;
import com.brilator.ft_common.tuya.TuYaUser;
import com.brilator.lib_crypto.MD5;
import com.brilator.start.Accounts;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;


/**
 * A signed-in session as the login leaves it: the region the backend answers for the account is the
 * app's region server, its answer to /user/login becomes GlobalData's user, who signs in to the home cloud too.
 */
public final class SignIn {
    private SignIn() {
    }

    public static void as(String email, String password) throws Exception {
        Accounts.register(email, password);
        String base = System.getProperty("jhapi.global.url");
        JHApi.get().setRegionBaseURL(base);
        JsonObject login = new JsonObject();
        login.addProperty("account", email);
        login.addProperty("type", 2);
        login.addProperty("password", MD5.md5(MD5.md5(password)));
        JsonObject answer = JsonParser.parseString(Accounts.post(base + "/user/login", login)).getAsJsonObject();
        NewJHUser user = new Gson().fromJson(answer.get("data"), NewJHUser.class);
        UserBean bean = new UserBean(user);
        GlobalData.Companion.get().setUser(bean);
        TuYaUser.Companion.get().login(String.valueOf(bean.getUserInfo().getAreaCode()), GlobalFunc.INSTANCE.getUserName(bean));
    }
}
