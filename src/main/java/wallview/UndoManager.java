/*
 * Keeps a stack of snapshots of a virtual window panel so layout changes can be undone.
 * PushCurrentState records each window's priority, enabled flag, position and size. PopState takes
 * the latest snapshot and sends it to the command processor as per-window commands plus one
 * window-order command. SetEnabled(false) turns both into no-ops, and the window count is fixed
 * when the manager is created.
 */
package wallview;

import com.renberen.cmdmngr.CmdManager;
import com.renberen.cmdproc.TCmdProcessor;
import com.renberen.vscreen.ForteVirtualWindowPanel;

import java.awt.Dimension;
import java.awt.Point;
import java.util.Stack;

class UndoManager
    {

    ForteVirtualWindowPanel pVirtualPanel;
    CmdManager pCmdManager;

    Stack<VirtualScreenState> StateStack;  
    int WinCount;
    boolean fEnabled;
       
    
//------------------
// Construcutor
//------------------	
    
    UndoManager(ForteVirtualWindowPanel MyVirtualPanel,CmdManager MyCmdManager)
        {
        pCmdManager=MyCmdManager;
        pVirtualPanel=MyVirtualPanel;
        // Read once; later snapshots and restores cover windows 1..WinCount.
        WinCount=MyVirtualPanel.GetWindowCount();
        fEnabled=true;
        
        StateStack=new Stack<VirtualScreenState>();
        // Fills the stack with 25 null entries; pushes go above them, so a null on top means no
        // saved state remains.
        StateStack.setSize(25);
        }
    
//------------------
// Set enable
//------------------     
    
    public void SetEnabled(boolean State)
        {
        fEnabled=State;
        }

//------------------	
// Check if stack is empty
//------------------ 
    
    public boolean IsStackEmpty()
        {
        try
            {
            // A null on top (one of the initial entries) and an empty stack both count as empty.
            if(StateStack.peek()!=null) return false;
            return true;
            }
        catch(Exception eee) {return true;}
        }
    
//------------------	
// Pop window state and send to processor 
//------------------ 
    
    public boolean PopState()
        {
        if(IsStackEmpty()||!fEnabled) return false;
     
        TCmdProcessor pCmdProcessor=pCmdManager.GetCmdProcessor();
        
        VirtualScreenState TempState=StateStack.pop();
        String WindowOrderParam="";
        
        // Turns priorities into a list of 1-based window numbers ordered by ascending priority
        // value. Example: WinPriority {2,3,1} gives "3 1 2".
        for(int ii=1;ii<=WinCount;ii++)
            for(int jj=0;jj<WinCount;jj++)
                if(ii==TempState.WinPriority[jj])
                        {
                        WindowOrderParam=WindowOrderParam+String.valueOf(jj+1)+' ';
                        break;
                        }   
                      
        for(int ii=0;ii<WinCount;ii++)
            {
            String WindowNumber=String.valueOf(ii+1)+' ';
            // Each window gets a state command and a geometry command "window x y width height";
            // all are queued and run together by CmdExecute after the order command.
            pCmdProcessor.AddTCommand(803,WindowNumber+CmdManager.GetCBWord(TempState.WinState[ii]));
            pCmdProcessor.AddTCommand(801,WindowNumber+TempState.WdrPos[ii].x+' '+TempState.WdrPos[ii].y+' '+TempState.WdrSize[ii].width+' '+TempState.WdrSize[ii].height);
            }
        pCmdProcessor.AddTCommand(804,WindowOrderParam.trim());
        pCmdProcessor.CmdExecute();

        return true;
        }

//------------------	
// Add window state to stack
//------------------ 
    
    public void PushCurrentState() 
        {
        if(!fEnabled) return;

        VirtualScreenState TempState=new VirtualScreenState(WinCount);
            
        for(int ii=0;ii<WinCount;ii++)
            {
            TempState.WinPriority[ii]=pVirtualPanel.VGetPriority(ii+1);
            TempState.WinState[ii]=pVirtualPanel.IsWindowEnabled(ii+1);
            // Copies the panel's Point and Dimension so later panel changes do not alter the saved
            // snapshot.
            TempState.WdrPos[ii]=new Point(pVirtualPanel.VGetPosition(ii+1));
            TempState.WdrSize[ii]=new Dimension(pVirtualPanel.VGetSize(ii+1));
            }
            
        StateStack.push(TempState);
        }
    }
