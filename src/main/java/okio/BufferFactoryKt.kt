package okio

fun a(): j0_2 {
    return d()
}

fun j0_2.b(): f {
    return e0_2(this)
}

fun l0_2.c(): g {
    return f0_2(this)
}
