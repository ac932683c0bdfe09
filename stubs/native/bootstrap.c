/* Stand-in for the Unity native libraries (libmain, libunity, libbootstrap) that Boostrap loads.
 * The same tiny library is copied under each name; it holds the JNI entry Boostrap.init. */
void Java_com_alvitia_qc_Boostrap_init(void *env, void *clazz, void *entrypoint) {
    (void) env; (void) clazz; (void) entrypoint;
}
