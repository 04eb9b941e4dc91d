/*
 * Rewrites stored system parameter settings once, replacing the third dash-separated part of each
 * three-part key with its uppercase MD5 form from RestService, and records a flag so later runs
 * stop early.
 */
package app.events;

import hk.com.elridex.spmobile.sptraderprohd.ApiApplication;
import hk.com.elridex.spmobile.sptraderprohd.service.RestService;

import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * 系统参数迁移工具，用于转换系统参数Key的第三部分并重新保存。
 */
public class SysParamMigrator {
    private ApiApplication app;

    public SysParamMigrator(ApiApplication app) {
        this.app = app;
    }

    public void migrate() {
        // 获取所有系统参数
        Map<String, String> map = app.getRepositories().getSysParamsDao().getSysParam().getData();

        // With no system parameters the loop is skipped but the flag below is still set.
        if (map.size() != 0) {
            // 曾经迁移过吗？如有，就到此为止
            if (app.getSettings().getBoolean("MigratedSysParam", false)) {
                return;
            }

            for (Map.Entry<String, String> entry : map.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();

                // 分解Key
                String parts[] = StringUtils.split(key, '-');
                // getLength counts a null array as zero, and split drops empty tokens, so "a--b-c"
                // still has three parts; keys with any other count stay as they are.
                if (ArrayUtils.getLength(parts) != 3) {
                    // 这个Key不是我们需要的
                    continue;
                }

                // 转换第三部分
                String deviceName = parts[2];
                String md5deviceName = RestService.md5Upper(deviceName);

                // 组装更新用Key
                String newKey = parts[0] + "-" + parts[1] + "-" + md5deviceName;

                // 应用更改
                app.getSettings().remove(key);
                // The old key is removed before the new one is written, so for "x-y-dev" only
                // "x-y-" plus the hashed "dev" remains, with the same value.
                app.getSettings().putString(newKey, value);
            }
        }

        // 在最后标识此迁移程序曾经运行完毕
        app.getSettings().putBoolean("MigratedSysParam", true);
    }
}
