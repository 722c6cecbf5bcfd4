/*
 * Reports the product's build number and release number to a VersionHandler caller, reading both
 * from SDDataManager, and accepts every version as compatible.
 */
package com.zoho.servicedesk.util;

import com.adventnet.mfw.VersionHandler;
import com.adventnet.servicedesk.server.utils.SDDataManager;

import java.util.logging.Level;
import java.util.logging.Logger;

public class SDPHAPostProcessorUtil implements VersionHandler {

    private static final Logger LOG = Logger.getLogger(SDPHAPostProcessorUtil.class.getName());

    @Override
    public long getCurrentBuildNumber() {
        // The standalone flag is set before the SDDataManager instance is fetched, and only this
        // method sets it.
        SDDataManager.setStandAlone(true);
        String buildnumber = SDDataManager.getInstance().getBuildNumber();
        LOG.log(Level.INFO, "build number returned :{0}", new String[]{buildnumber});
        // The build string must be all digits; a value like "14306" gives 14306L, while null or
        // text throws NumberFormatException to the caller.
        return Long.parseLong(buildnumber);
    }

    @Override
    public String getCurrentVersion() {
        LOG.log(Level.INFO, "build number returned :{0}", new String[]{SDDataManager.getInstance().getReleaseNumber()});
        return SDDataManager.getInstance().getReleaseNumber();
    }

    @Override
    public boolean isCompatible(String version) {
        // Every version string, including null, is reported compatible.
        return true;
    }

}
