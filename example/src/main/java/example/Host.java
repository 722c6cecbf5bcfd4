/*
 * Command-line entry that runs one host operation chosen by the first argument. "agent" runs the
 * service's lifecycle and feeds it errors and time-outs. "read", "save" and "history" go to
 * SDPHAUtil, "schedule" runs the HA task, and "period" updates the schedule's period. "version"
 * prints the build number, the version and a compatibility answer. Results go to standard output;
 * a missing or unknown command prints the usage to standard error.
 */
package example;

import com.adventnet.mfw.VersionHandler;
import com.adventnet.taskengine.TaskContext;
import com.manageengine.servicedesk.security.SecurityUtil;
import com.zoho.clustering.agent.remotemonitor.Monitor;
import com.zoho.clustering.filerepl.ErrorHandler;
import com.zoho.clustering.util.MyProperties;
import com.zoho.servicedesk.fosagent.ReplMasterErrorHandler;
import com.zoho.servicedesk.fosagent.SDPRemoteMonitorHandler;
import com.zoho.servicedesk.fosagent.service.FOSAgentService;
import com.zoho.servicedesk.util.SDPHAPostProcessorUtil;
import com.zoho.servicedesk.util.SDPHASchedule;
import com.zoho.servicedesk.util.SDPHAUtil;

import java.nio.file.Files;
import java.nio.file.Path;

import org.json.JSONObject;

/**
 * The host's part, run in the installation's bin/ folder: the fail-over agent, the admin page, the
 * task engine, the server's start and the upgrade tool, each on the user's input.
 */
public class Host
{
    public static void main(String[] args) throws Exception
    {
        // No arguments maps to an empty command, which falls through to the usage text.
        switch(args.length == 0 ? "" : args[0])
        {
            case "agent":
                agent(args);
                break;
            case "read":
                System.out.println(SDPHAUtil.getInstance().getHAConfAsJSON(args[1]));
                break;
            case "save":
                // The file holds the page's JSON, with any passwords in plain text.
                JSONObject page = new JSONObject(Files.readString(Path.of(args[1])));
                for(String field : new String[] {"password_primary_server", "password_secondary_server"})
                {
                    if(page.has(field))
                    {
                        // Encrypted with the server's RSA key as the page would send them, since
                        // haSetupProcess is given ciphertext.
                        page.put(field, SecurityUtil.getInstance().encryptDataWithRSA(page.getString(field)));
                    }
                }
                System.out.println(SDPHAUtil.getInstance().haSetupProcess(page));
                break;
            case "history":
                System.out.println(SDPHAUtil.getInstance().getHistoryForModule(args[1], args[2]));
                break;
            case "schedule":
                new SDPHASchedule().executeTask(new TaskContext());
                break;
            case "period":
                SDPHAUtil.getInstance().updateScheduleTimePeriod();
                break;
            case "version":
                // Typed as VersionHandler, so only that interface's methods are called.
                VersionHandler versionHandler = new SDPHAPostProcessorUtil();
                System.out.println(versionHandler.getCurrentBuildNumber());
                System.out.println(versionHandler.getCurrentVersion());
                System.out.println(versionHandler.isCompatible(args[1]));
                break;
            default:
                System.err.println("usage: agent CONF [error MESSAGE | timeout NODE]... | read ACTION | save JSON"
                    + " | history MODULE ORDER | schedule | period | version VERSION");
        }
    }

    /** Runs the agent's service from CONF, and hands each error and time-out to the handlers. */
    private static void agent(String[] args) throws Exception
    {
        FOSAgentService service = new FOSAgentService();
        service.setFosAgentConfFile(args[1]);
        // create and start run before any handler is used; stop and destroy follow once every pair
        // has been handled.
        service.create();
        service.start();
        MyProperties props = new MyProperties(args[1]);
        // The conf is read a second time for the error handler, whose keys carry the prefix
        // "replMaster.errorHandler", for example "replMaster.errorHandler.intervalInMins".
        ErrorHandler errorHandler = new ReplMasterErrorHandler("replMaster.errorHandler", props);
        Monitor.Handler monitorHandler = new SDPRemoteMonitorHandler();
        // Words from index 2 are taken in pairs, and i + 1 < length keeps a lone last word from
        // being read. For "agent CONF error boom timeout node-2", "boom" becomes an error and
        // "node-2" a time-out.
        for(int i = 2; i + 1 < args.length; i += 2)
        {
            if("error".equals(args[i]))
            {
                errorHandler.handleError(new Exception(args[i + 1]));
            }
            else
            {
                // Any word other than "error" is handled as a time-out, and the handler's result
                // is ignored.
                monitorHandler.handleTimeout(args[i + 1]);
            }
        }
        service.stop();
        service.destroy();
    }
}
