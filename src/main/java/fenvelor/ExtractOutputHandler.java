package fenvelor;

import com.rc.fileslick.FileSlickService;
import com.rc.fileslick.R;

import shell.OutputHandler;

import java.io.DataOutputStream;
import java.io.IOException;

/** Output handler for extraction task*/
final class ExtractOutputHandler implements OutputHandler {
    
    private ExtractTask owner;
    private final FileSlickService service;
    
    ExtractOutputHandler(ExtractTask owner, FileSlickService service) {
        this.owner = owner;
        this.service = service;
    }
    
    @Override
    public final void onOutput(StringBuilder output, DataOutputStream input)
        throws IOException {
        
        // Taken before the buffer is cleared, so both prompt checks see the same text.
        final String op = output.toString();
        
        // answer the prompts of 7z
        
        if (op.contains("Enter password:")) {
            // Clearing the output keeps the same prompt from being answered again on the next
            // call.
            output.setLength(0);
            input.writeBytes(service.askQuestion(
                service.getResources().getString(R.string.ask_password)));
            input.writeBytes("\n");
            input.flush();
        }
        
        if (op.contains("already exists. Overwrite with")) {
            output.setLength(0);
            // The file name in the prompt is not parsed; the dialog shows a fixed label.
            final boolean yes = service.confirmOverwrite("Unknown file");
            
            // Codes 3 and 4 (kept by confirmOverwrite) become A and S; Yes and No are reset to 0 there,
            // so they come through its result as Y or N.
            switch (FileSlickService.state.overwrite.answer) {
                case (1) : input.writeBytes("Y\n"); break;
                case (2) : input.writeBytes("N\n"); break;
                case (3) : input.writeBytes("A\n"); break;
                case (4) : input.writeBytes("S\n"); break;
                default : input.writeBytes(yes ? "Y\n" : "N\n"); break;
            }
            
            input.flush();
        }
        
    }
    
}
