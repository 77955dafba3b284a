/*
 * Syncs mapping rules versioned by the string stored under "ifanlicv". getContent sends the stored
 * version, then saves the reply's version and open flag. When the reply has no rules under a new
 * version, it also clears the cached "ifanli_mapping" string. prevIfanlicv carries the pre-update
 * version to onSuccess, because by then the preference already holds the new one. onTaskFinished
 * falls back to parsing the cached string whenever no rules are in memory, then notifies the
 * listener.
 */
package com.velrono.android.asynctask;

import android.content.Context;
import android.text.TextUtils;

import com.velrono.android.activity.task.FLAsyncTask;
import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.MappingRule;
import com.velrono.android.bean.MappingRuleList;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.manager.ChannelManager;
import com.velrono.android.requestParam.GetMappingRuleParam;
import com.velrono.android.util.Utils;

import java.util.Map;

public class GetMappingRulesTask extends FLGenericTask<MappingRuleList> {

    /**
     * Stays null when the one-argument constructor is used.
     */
    private ITaskListener listener;

    /**
     * Remains empty unless getContent received a non-null reply.
     */
    private String prevIfanlicv = "";

    public GetMappingRulesTask(Context ctx) {
        super(ctx,FLAsyncTask.THREAD_PRIORITY_BACKGROUND);
    }
    
    public GetMappingRulesTask(Context ctx,ITaskListener listener) {
        super(ctx,FLAsyncTask.THREAD_PRIORITY_BACKGROUND);
        this.listener = listener;
    }

    @Override
    protected MappingRuleList getContent() throws HttpException {

        GetMappingRuleParam param = new GetMappingRuleParam(ctx);
        param.setChnid(ChannelManager.VelronoChannel.getId());
        String ifanlicv = VelronoPerference.getString(ctx, "ifanlicv", "");
        param.setIfanlicv(ifanlicv);
        // uid is added only for a valid login; otherwise it is left unset.
        if(Utils.isUserOAuthValid()){
            param.setUid(String.valueOf(VelronoApplication.userAuthdata.id));
        }
        MappingRuleList rules = null;
        // Every exception, including HttpException, is swallowed here, so a failed fetch returns
        // null instead of reaching onAnyError.
        try {
            rules = VelronoApi.getInstance(ctx).getMappingRules(param);
            if (rules != null) {
                // Captured before the saveString below overwrites "ifanlicv" with the reply's
                // version.
                String lastCv = VelronoPerference.getString(ctx, "ifanlicv", "");
                prevIfanlicv = lastCv;
                Map<String, MappingRule> ruleMap = rules.getRules();
                
                VelronoPerference.saveString(ctx, "ifanlicv", rules.getIfanlicv());
                VelronoPerference.saveInt(ctx, "ifanli_open", rules.getOpen());

                // Example: stored "a", reply "b" with no rules clears the cache. Reply "a" with no
                // rules keeps the cache, so onTaskFinished can reload it.
                if ((ruleMap == null || ruleMap.size() == 0) && !lastCv.equals(rules.getIfanlicv())){
                    VelronoPerference.saveString(ctx, "ifanli_mapping", "");
                }
            }
        } catch (Exception e) {
        }

        return rules;
    }

    @Override
    protected void onAnyError(int code, String msg) {
    }

    @Override
    protected void onSuccess(MappingRuleList result) {
        if(result != null){
            
            String lastCv = prevIfanlicv;
            Map<String, MappingRule> rules = result.getRules();
            // A non-empty reply always replaces the in-memory rules.
            if (rules != null && rules.size() > 0) {
                VelronoApplication.ifanliMappings = rules;
            } else if (!lastCv.equals(result.getIfanlicv())){
                VelronoApplication.ifanliMappings = null;
            }
        }
    }

    @Override
    protected void onTaskBegin() {
    }


    @Override
    protected void onTaskFinished() {
        // After the version-change branch cleared "ifanli_mapping", the cached string is empty and
        // ifanliMappings stays null.
        if (VelronoApplication.ifanliMappings == null || VelronoApplication.ifanliMappings.size() == 0) {
            //取缓存
            String localStr = VelronoPerference.getString(ctx, "ifanli_mapping", "");
            if (!TextUtils.isEmpty(localStr)) {
                try {
                    // If the cached string fails to parse, the HttpException is caught and the
                    // in-memory rules stay unset.
                    MappingRuleList local = new MappingRuleList(localStr);
                    VelronoApplication.ifanliMappings = local.getRules();
                } catch (HttpException e) {
                    e.printStackTrace();
                }
            }
        }
        
        if(listener != null)
            listener.onFinish();
    }


}
