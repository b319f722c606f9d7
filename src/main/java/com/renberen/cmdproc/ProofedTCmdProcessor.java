package com.renberen.cmdproc;

import java.net.HttpURLConnection;
import java.util.Hashtable;
import java.util.Properties;

public class ProofedTCmdProcessor extends TCmdProcessor implements Runnable {

/*
 * Missing answer detector routines
 * Description:
 * Internal thread checks if POST response was sent after 
 * watchdog expired then try to terminate all subtasks linked to old
 * connection and re-run the whole thing again as it is
 * 
 */

static final int WD_CLOCK = 250;
/**
 * Each watchdog period is WD_CLOCK loops of about 1 ms, so at least 250 ms. Without a connection,
 * doPost gives up after about 10 periods (1 to mark, 8 to count down, 1 to give up), so at least
 * 2.5 s.
 */
static final int POST_THREAD_TIMEOUT = 8;

private volatile Thread PostTask;
private volatile boolean fTaskDead;
private volatile boolean fDoPost;
private volatile boolean fHasResponse;
private volatile boolean fProofedPost;
private volatile boolean fThreadIsKilled;

private int TimeoutCounter;
private int WDCounter;

volatile Properties pPostProp;
volatile String RespStr;

private static final String POST_TASK_NAME = "PostTask";


public ProofedTCmdProcessor(Hashtable<Integer,String> pCmdVector,
		int CmdMaxBufLen) {
	super(pCmdVector, CmdMaxBufLen);
	fProofedPost = true; //this is set to false in "raw" mode

	// Started here. It polls fDoPost every 1 ms until interrupted.
	PostTask = new Thread(this, POST_TASK_NAME);
	//needs some initialization
	fHasResponse = false;
	fDoPost = false;
	fTaskDead = false;
	TimeoutCounter = POST_THREAD_TIMEOUT;
	PostTask.start();
}


public void SetProofedPostEnabled(boolean flag)
{
	fProofedPost = flag;
}


/**
 * Synchronized because pPostProp and RespStr hold only one request at a time.
 */
public synchronized String doPost(Properties nameValuePairs) {

	if(!fProofedPost) return super.doPost(nameValuePairs);
	/*
	 * Launch POST in PostTask thread
	 * if we have successfully get the response - return it
	 * if PostTask does not respond before the watchdog expires, it is
	 * considered dead: while connected, we kill it and re-initialize with a new task;
	 * while not connected, a timeout counter runs down and then
	 * the dead PostTask is purged and null is returned
	 */

    //launch doPost
    fHasResponse = false;
    RespStr = null;
    pPostProp = nameValuePairs;
    // Set last, so the task sees the new properties and cleared flags before it starts.
    fDoPost = true;

    /*
     * now self-sleeping until get an
     * or watchdog expired response
     */
    WDCounter = WD_CLOCK;
    while(true) {
	    if(fHasResponse) {
	    	break;
	    }
	    
	    //no response yet
		if (WDCounter>0)
		WDCounter --;
		else {
			//watchdog expired: first mark the task as possibly hung

			if(!fTaskDead) {
				// run() clears this after each idle sleep. It stays set only while the task is
				// still inside super.doPost().
				fTaskDead = true; //
				TimeoutCounter = POST_THREAD_TIMEOUT;

			} else {
				if(IsConnected()) { //formal check
				try {
					//we have an issue, so try to restart PostTask
					Thread threadtodie = PostTask;
					fThreadIsKilled = false;
					
					//emit low-level disconnect
					if(PostURLCnct!=null && (PostURLCnct instanceof HttpURLConnection))
					 ((HttpURLConnection)PostURLCnct).disconnect(); //emit socket close
					
					//BUT now POST thread in its own catch can die
					// hangs waiting until stream being closed
					//In any case, thread has to terminate, except on big badness, which in some cases 
					//still happen, so in this case we are jeopardized to produce an "eternal" thread
					threadtodie.interrupt();
					
					//we have ready not-in-run state, otherwize cannot restart
					while(!fThreadIsKilled && threadtodie.isAlive()) { //keep waiting
						try {
							Thread.sleep(1);
						} catch (InterruptedException e) {
							Thread.currentThread().interrupt(); 
						}
					}
					// The same pPostProp is posted again by the new task with a fresh watchdog.
					fTaskDead = false;
					fHasResponse = false;
					WDCounter = WD_CLOCK;
					fDoPost = true;
					
					PostTask =  new Thread(this, POST_TASK_NAME);
					PostTask.start();
					System.out.println(System.currentTimeMillis()+" Post task is restarted... ");
				} catch (Exception e) {
					System.out.println("Service exception: "+e.getMessage());
				}
				} else {
					//restart timeout to kill this task
					if(TimeoutCounter>0)
						TimeoutCounter--;
					else {

						//emit response like "network connect failed"
						RespStr = null;
						//set response flags to break
						fHasResponse = true;
						// Ends the wait loop with a null response.
						fDoPost = false;

						/*
						* kill post task thread as IsConnect test is zero or undetermined
						* PostTask may be unkillable, but connection
						* is dead so run new this new threat as clean
						*/

						try {
							//we have an issue, so try to restart PostTask
							Thread threadtodie = PostTask;
							fThreadIsKilled = false;
							threadtodie.interrupt();
							//we have ready not-in-run state, otherwize cannot restart
							int killwait = WD_CLOCK; //a thread stuck in I/O is left behind
							while(!fThreadIsKilled && threadtodie.isAlive() && killwait-- > 0) { //keep waiting
								try {
									Thread.sleep(1);
								} catch (InterruptedException e) {
									Thread.currentThread().interrupt(); 
								}
							}

							//clean again as old dead PostTask thread is leave
							PostTask =  new Thread(this, POST_TASK_NAME);
							// The task left behind returns at the PostTask check in run(), not
							// touching RespStr.
							fTaskDead = false;
							PostTask.start();
						} catch (Exception e) {
						}
					}

				}
				//anyway, wd timer
				WDCounter = WD_CLOCK;
			}
		}
	      try {
			Thread.sleep(1);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt(); 
          }
    }

	  //now return as buf
	  return RespStr;
}





public void run() {

			try {
				while( !Thread.currentThread().isInterrupted() ) {
					if(fDoPost) {
						String resp = super.doPost(pPostProp);
						// A replaced task must not set RespStr or the flags meant for its
						// successor.
						if(PostTask != Thread.currentThread()) return; //left behind: a new task answers
						RespStr = resp;
						//clean fDoPost and push response ready flag
						fDoPost = false;
						fHasResponse = true;
					}
					Thread.sleep(1);
					// Heartbeat read by the watchdog in doPost.
					fTaskDead = false;  //task is alive
				}
				// Set on every exit. The restart code in doPost waits for it.
				fThreadIsKilled = true;
			} catch (Exception e) { //we going to die
				fThreadIsKilled = true;
				// in case of dead post task, we have to out from here
			}
	return;
}
}
