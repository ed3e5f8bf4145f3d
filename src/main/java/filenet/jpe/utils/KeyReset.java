/*
 * Re-encrypts a region's system administration and system configuration group names after the
 * master key changes, driven from the command line. main checks the argument count and hands argv
 * to execute. execute parses options with GetOpts, collects the two group names, an optional
 * output file and credentials, and rejects leftover arguments. Once both names are present and the
 * login step succeeds, performSystemAdministrationOperation opens a PESession and calls
 * upgradeEncryption on either the named connection point or each point the session lists. Output
 * inside execute goes through one APIMultiPrintStreams created at its start.
 */
package filenet.jpe.utils;

import filenet.jpe.toolapi.PESession;
import filenet.jpe.toolapi.PEToolStringResources;
import filenet.vw.server.APIMultiPrintStreams;

/**
 * The KeyReset tool allows for resetting the system administration group and 
 * system configuration groups for a region when the master key has changed.
 * 
 */
public final class KeyReset extends CommandLineBaseClass {
    
    /**
     * Null until execute calls createMultiPrintStreams. Every printing path in execute and
     * performSystemAdministrationOperation runs after that call. A -O option adds a file
     * destination to this same object.
     */
    private APIMultiPrintStreams m_mPrintStreams =
                                                   null;

    
    public KeyReset(String[] argv,
                    boolean setThreadName) {
        super(argv, setThreadName);
    }
    
    
    /**
     * Exits with -1 when there are too few arguments or when execute returns false. Otherwise it
     * prints the finished message and returns normally.
     */
    public static void main(String[] argv) {
        boolean didIt = false;
        
        // Fewer than two tokens exit before any parsing. A bundled form such as "-Aadmins" is a
        // single token, so on its own it is refused here.
        if (argv.length < 2) {
            print_usage();
            System.exit(-1);
        }
        
        try {
            KeyReset cmd =
                           new KeyReset(argv, true);
            didIt = cmd.execute(argv);
        } catch (Throwable t) {
                    System.out.printf
                    ("\n" +
                      PEToolStringResources.s_keyReset.toString(
                         PEToolStringResources.s_terminatedWithError) + "\n");
                        t.printStackTrace();
        }
        
        // A -h run returns true from execute, so printing help also ends with the
        // finished-successfully message.
        if (didIt) {
            System.out.println(PEToolStringResources.s_keyReset.toString(
                                   PEToolStringResources.s_finishedSuccessfully));
        } else {
            System.exit(-1);
        }
        
    }
    
    
    public static void print_usage() {
        System.out.
        printf
        ("\n\nKeyReset is the tool used to reset the group names of the system administration group\n" +
          "and system configuration group of a region when the Content Engine master key is modified.\n" +
          "The tool will re-encrypt the group names with the new key.\n" +
          "Usage: KeyReset [<connectionpointname>]\n" +
          "              { -A SysAdmingGroupName -C SysConfigGroupName> |\n" +
          "                -h |\n" +
          "              } \n" +
          "              -O <output file name>\n" +
          "              -Y<user>+<pw>\n");
        System.out
        .printf
        ("\nWhere:\n" +
          "  <connectionpointname> is the name of the connection point.  If not specified,\n" +
          "                 the resetting will be performed for all the connection points.\n" +
          "  -A <SysAdminGroupName> -- Specifies the name of the system administrator group.\n" +
          "  -C <SysConfigGroupName> -- Specifies the name of the system configuration group.\n\n" +
          "  Other options:\n\n" +
          "  -h             Display this help message and terminate\n" +
          "  -O <output file name> Specify the name of a file that any output information\n" +
          "                 will be written to.\n" +
          "  -Y<user>+<pw>  Specifies the user name and password to log on with.\n");
    }
    
    
    /**
     * Returns true only after a completed update or a -h request. Any parse error, missing group
     * name, failed login step, failed output redirection or leftover argument gives false.
     */
    public boolean execute(String[] argv) throws Exception {
        boolean bRetVal = true;
        
        createMultiPrintStreams();
        
        try {
            // The parser accepts only A, C, a, @, h, O and Y, and A, C, @, O and Y take an argument.
            // Any other letter throws InvalidOption, which the outer catch reports.
            GetOpts getopt =
                             new GetOpts(argv,
                                          "A:C:a@:hO:Y:");
            
            char ch;
            String sysAdminG =
                               null;
            String sysConfigG =
                                null;
            String secretPassword =
                                   null;
            
            // getNextOpt yields the options in command-line order. An option from the spec that
            // takes an argument but has none throws MissingArgument, and an unknown letter throws
            // InvalidOption; both are handled by the outer catch.
            while ((ch =
                      getopt.getNextOpt()) !=
                                            GetOpts.EOF) {
                switch (ch) {
                // "-A admins" and "-Aadmins" both yield "admins". If -A is repeated, the last
                // value wins.
                case 'A':
                    sysAdminG =
                                getopt.getOptArg();
                    break;
                case 'C':
                    sysConfigG =
                                 getopt.getOptArg();
                    break;
                case '@':
                    secretPassword =
                                     getopt.getOptArg();
                    break;
                case 'O':
                    String outputFile =
                                        getopt.getOptArg();
                    // An empty value, as from "-O" followed by "", is ignored, and output stays on
                    // standard output only.
                    if ((outputFile != null) &&
                         (outputFile.length() >
                               0)) {
                            // If the file cannot be added, the tool stops at once, and later
                            // options are never read.
                            try {
                            // Append the newly specified output file as additional destination for multi print stream's output
                                    m_mPrintStreams.addOut(outputFile,
                                                            true);
                            } catch (Exception ex) {
                                m_mPrintStreams.printf(
                                                        PEToolStringResources.s_failedToRedirectOutput.toString(
                                                                                                                  outputFile,
                                                                                                                  ex.getLocalizedMessage()) +
                                                        "\n");
                                                        bRetVal =
                                                                  false;
                            return bRetVal;
                        }
                    }
                    break;
                case 'Y':
                    // The raw value, e.g. "user+pw", is passed to the inherited parser before any
                    // session is opened.
                    getUserNameAndPasswordFromString(getopt.getOptArg());
                    break;
                case 'h':
                    print_usage();
                    return bRetVal;
                // Reached for letters that GetOpts accepts but no case handles. In "A:C:a@:hO:Y:"
                // that is only 'a'.
                default:
                    // Invalid option!
                    m_mPrintStreams.
                    printf
                    ("\n" +
                     PEToolStringResources.s_invalidOption.toString(
                         ch) +
                     "\n\n");
                                    print_usage();
                                    return false;
                                } // Switch
            } // While
            
            // GetOpts skips argv[0] when it lacks a leading '-'. So with "cp1 -A admins -C
            // configs", "cp1" is never treated as an option or a leftover. Anything left after the
            // first token that is neither an option nor an option's value lands here.
            String[] extra =
                             getopt.getNonOptionArgs();
            if ((extra !=
                  null) &&
                (extra.length >
                      0)) {
                m_mPrintStreams.
                printf(PEToolStringResources.s_unrecognizedOptions
                  +
                  "\n");
            for (int i =
                         0; i <
                             extra.length; ++i) {
                m_mPrintStreams.
                printf
                ("\t%s\n",
                  extra[i]);
            }
            return false;
        }
        
        // Checked only after parsing finishes, so a -h anywhere earlier returns before this
        // requirement applies.
        if ((sysAdminG ==
             null) ||
             (sysConfigG ==
             null)) {
            m_mPrintStreams.
            printf("\nError: both -A <SysAdminGroupName> and -C <SysConfigGroupName> are required.\n\n");
                                print_usage();
                                return false;
                            }
                            
                            // Perform syscfg operation
                            if (askForUserNameAndPassword() ==
                                true) {
                                bRetVal = performSystemAdministrationOperation(secretPassword,
                                                                      sysAdminG,
                                                                      sysConfigG);
                            } else {
                                bRetVal = false;
                            }
                            
        } catch (Throwable t1) {
            m_mPrintStreams.
            printf(PEToolStringResources.
                s_terminatedWithError +
                "\n");
                                    printExceptionChain(m_mPrintStreams,
                                                         t1);
                                    bRetVal =
                                              false;
        }
        
        return bRetVal;
    }
    
    
    private void createMultiPrintStreams() {
        // Create a multi print stream that knows how to write out to multiple streams
        // at the same time
        m_mPrintStreams =
                          new APIMultiPrintStreams();
        // Setup the standard output as the first destination to write output to
        m_mPrintStreams.addStdOut();
        
    }
    
    
    /**
     * Both group names go to upgradeEncryption together as one two-element array. A failure on a
     * named point propagates to execute. On the all-points path, per-point failures are caught
     * here and only turn the result false.
     */
    private boolean performSystemAdministrationOperation(String secretPassword,
                                                          String sysAdminG,
                                                          String sysConfigG) throws Exception {
        boolean bRetVal =
                          true;
        
        String[] vals =
                        {sysAdminG,
                          sysConfigG};
        
        // Used directly for a named point. Otherwise it is used only to list the available
        // connection point names.
        PESession ses =
                        new PESession(null,
                                       pUser,
											pPassword,
                                      conPointName);
        
        // A null name selects the all-points path.
        if (conPointName !=
             null) {
            // Connect to the connection point
            ses.getConnectionPoint();
            
            ses.upgradeEncryption(vals);
            m_mPrintStreams.
                    printf(
                            PEToolStringResources.s_keyReset_Success.toString(
                                                                                sysAdminG,
                                                                                sysConfigG,
                                                                                conPointName));
        } else {
                    // Get the list of all the connection points and upgrade
                    // the encryption on each one
                    String[] cps =
                                ses.getConnectionPointNames(true);
                    
                    // A null list updates nothing and leaves the result true.
                    if (cps !=
                         null) {
                        for (String cp:cps) {
                        // Each point gets its own session. A failure on one is printed, the loop
                        // moves on and the result is false.
                        try {
                            
                            // Each point gets a fresh session with the same credentials, so one
                            // point's failure does not affect the session used for the next.
                            ses =
                                  new PESession(null,
                                                 pUser,
													pPassword,
                                                 cp);
                            
                            ses.upgradeEncryption(vals);
                                            m_mPrintStreams.
                                                    printf(
                                                            PEToolStringResources.s_keyReset_Success.toString(
                                                                                                                sysAdminG,
                                                                                                                sysConfigG,
                                                                                                                cp));
                        } catch (Exception t1) {
                                            printExceptionChain(m_mPrintStreams,
                                                                 t1);
                                            bRetVal = false;
                        }
                    }
        }
        }
        
        // false when a connection point failed; execute returns it.
        return bRetVal;
    }
}
