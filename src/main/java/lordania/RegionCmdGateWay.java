/*
 * Runs commands for one processor on a background thread that the constructor starts. SendCmd
 * stores the command and wakes the thread. The thread executes the command through the
 * TCmdProcessor, keeps the reply and clears the in-progress flag. Callers poll IsTransComplete and
 * then read GetResponse.
 */
package lordania;

import com.renberen.cmdproc.TCmdProcessor;

import java.util.concurrent.atomic.AtomicBoolean;

public final class RegionCmdGateWay
	implements Runnable
{
				TCmdProcessor		pCmdProcessor;
				String				CmdStr, RespStr;
				AtomicBoolean		fTransInProgress;

		RegionCmdGateWay(String ThrdIdStr, TCmdProcessor pCmdProcessor)
		{
			this.pCmdProcessor = pCmdProcessor;
			RespStr = CmdStr = null;
			fTransInProgress = new AtomicBoolean(false);
			new Thread(this,ThrdIdStr).start();
		}

		synchronized public void SendCmd(String CmdStr)
		{
			RespStr = null;
			this.CmdStr = CmdStr;
			fTransInProgress.set(true);
			notify();
		}

		public void SetCommTimeout(int timeout)
		{
			pCmdProcessor.SetConnectTimeout(timeout);
		}

		public String GetResponse()
		{ return RespStr; }

		public boolean IsTransComplete()
		{ return (fTransInProgress.get()? false:true); }

		synchronized public void run()
		{
			while(true)
			{
				// wait releases the monitor so SendCmd can enter; if the thread wakes with no
				// command, it loops back and waits again.
				if(CmdStr == null) try{ wait(); }catch(InterruptedException ie){ continue; }
				if(CmdStr != null) RespStr = pCmdProcessor.DirectCmdExecute(CmdStr);
				CmdStr = null;
				fTransInProgress.set(false);
			}
		}
}
