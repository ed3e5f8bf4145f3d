/*
 * Maps each vwtool command to a fixed numeric code, which convert() returns. The codes rise in
 * declaration order but are not contiguous. Values such as 0x1F, 0x2B and 0x30 have no constant,
 * so a code does not match a constant's position.
 */
package filenet.jpe.vwtool;

public enum ToolCommands
{
    appspace_cmd(0x01),
    assertbehavior_cmd(0x02),
    attachtransfer_cmd(0x03),
    basket_cmd(0x04),
    cbe_cmd(0x05),
    config_cmd(0x06),
    configdetails_cmd(0x07),
    convert_cmd(0x08),
    count_cmd(0x09),
    createdbviews_cmd(0x0A),
    createdbviewsci_cmd(0x0B),
    databaseconfig_cmd(0x0C),
    dbviews_cmd(0x0D),
    deletewob_cmd(0x0E),
    dispatchwob_cmd(0x0F),
    dump_cmd(0x10),
    echo_cmd(0x11),
    emptyqueue_cmd(0x12),
    envdata_cmd(0x13),
    exit_cmd(0x14),
    flushcache_cmd(0x15),
    hardcopy_cmd(0x16),
    help_cmd(0x17),
    listdatabaseconfig_cmd(0x18),
    listobjects_cmd(0x19),
    loadstatus_cmd(0x1A),
    lockregion_cmd(0x1B),
    lockwob_cmd(0x1C),
    logconfig_cmd(0x1D),
    logquery_cmd(0x1E),
    notifymsg_cmd(0x20),
    pagebreak_cmd(0x21),
    pedbrpt_cmd(0x22),
    queueconfig_cmd(0x23),
    rdb_cmd(0x24),
    rdbconvertreg_cmd(0x25),
    readcdl_cmd(0x26),
    recover_cmd(0x27),
    region_cmd(0x28),
    regions_cmd(0x29),
    regionConfig_cmd(0x2A),
    rosterconfig_cmd(0x2C),
    rules_cmd(0x2D),
    schemastatus_cmd(0x2E),
    setsystemwideflags_cmd(0x2F),
    stepProcessordata_cmd(0x32),
    sysconfig_cmd(0x35),
    terminatewob_cmd(0x36),
    trace_cmd(0x37),
    unlockregion_cmd(0x38),
    unlockwob_cmd(0x39),
    version_cmd(0x3A),
    views_cmd(0x3B),
    wobquery_cmd(0x3C),
    sectool_cmd(0x3D),
    setconfig_cmd(0x3F),
    threaddump_cmd(0x40),
    asyncrpc_cmd(0x42),
    usralias_cmd(0x43),
    errordisplay_cmd(0x44),
    strdisplay_cmd(0x45),
    workschedule_cmd(0x46),
    sla_cmd(0x47),
    regionfield_cmd(0x48),
    xliff_cmd(0x49);

    /**
     * Set once by the constructor for each constant. Enum constructors run only when the class is
     * initialised.
     */
    private int value;
    private ToolCommands(int value)
    {
        this.value = value;
    }

    /**
     * Returns the assigned code, not ordinal(). For example, notifymsg_cmd is ordinal 30 but
     * converts to 0x20, which is 32.
     */
    public int convert()
    {
        return value;
    }

}
